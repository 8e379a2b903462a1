-- The platform's database: schema and the seed rows a first start needs.
-- Loaded by .ci/run, by the README's setup step and by the tests (each statement ends a line with ';').
CREATE DATABASE IF NOT EXISTS elvono DEFAULT CHARACTER SET utf8mb4;
USE elvono;

DROP TABLE IF EXISTS role;
CREATE TABLE role (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL
);
