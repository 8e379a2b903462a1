-- The platform's database: schema and the seed rows a first start needs.
-- Loaded by .ci/run, by the README's setup step and by the tests (each statement ends a line with ';').
CREATE DATABASE IF NOT EXISTS platform DEFAULT CHARACTER SET utf8mb4;
USE platform;

DROP TABLE IF EXISTS sys_user, sys_user_detail, sys_role, sys_menu, sys_function, sys_user_role, sys_role_menu, sys_menu_function;
DROP TABLE IF EXISTS safe_black_ip, safe_white_ip, safe_black_word, safe_redirect, safe_verification_code, access_info;

-- login_key is PlatformTools.md5 of the password.
CREATE TABLE sys_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  login_name VARCHAR(50) NOT NULL UNIQUE,
  login_key VARCHAR(64) NOT NULL,
  status INT NOT NULL DEFAULT 1
);
-- id is the user's id; birthday is in milliseconds.
CREATE TABLE sys_user_detail (
  id INT PRIMARY KEY,
  nick_name VARCHAR(50),
  birthday BIGINT DEFAULT 0,
  age INT DEFAULT 0,
  email VARCHAR(50),
  cell_phone_number VARCHAR(20),
  address VARCHAR(200),
  tel VARCHAR(30),
  tax VARCHAR(30),
  qq_number VARCHAR(30),
  wechat_name VARCHAR(50),
  weibo_url VARCHAR(200)
);
CREATE TABLE sys_role (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50) NOT NULL
);
-- pid 0 marks a top menu.
CREATE TABLE sys_menu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  pid INT NOT NULL DEFAULT 0,
  name VARCHAR(50) NOT NULL,
  url VARCHAR(200),
  ico VARCHAR(200)
);
-- parameter_name is the function code an action is called by (a=...).
CREATE TABLE sys_function (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  interface_name VARCHAR(200) NOT NULL,
  class_name VARCHAR(200) NOT NULL,
  method_name VARCHAR(100) NOT NULL,
  parameter_name VARCHAR(50) NOT NULL,
  page_url VARCHAR(200)
);
CREATE TABLE sys_user_role (
  user_id INT NOT NULL,
  role_id INT NOT NULL,
  PRIMARY KEY (user_id, role_id)
);
CREATE TABLE sys_role_menu (
  role_id INT NOT NULL,
  menu_id INT NOT NULL,
  PRIMARY KEY (role_id, menu_id)
);
CREATE TABLE sys_menu_function (
  menu_id INT NOT NULL,
  function_id INT NOT NULL,
  PRIMARY KEY (menu_id, function_id)
);
-- A '*' in ip stands for any digits and dots; status 1 is started, 0 closed.
CREATE TABLE safe_black_ip (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(50) NOT NULL,
  status INT NOT NULL DEFAULT 0
);
CREATE TABLE safe_white_ip (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(50) NOT NULL,
  status INT NOT NULL DEFAULT 0
);
CREATE TABLE safe_black_word (
  id INT AUTO_INCREMENT PRIMARY KEY,
  word VARCHAR(100) NOT NULL,
  status INT NOT NULL DEFAULT 0
);
CREATE TABLE safe_redirect (
  id INT AUTO_INCREMENT PRIMARY KEY,
  source_url VARCHAR(200) NOT NULL,
  target_url VARCHAR(200) NOT NULL,
  status INT NOT NULL DEFAULT 0
);
-- Row 1: status 1 asks for the code once a session has max_failed_login failed logins; level is its length.
CREATE TABLE safe_verification_code (
  id INT PRIMARY KEY,
  level INT NOT NULL DEFAULT 4,
  max_failed_login INT NOT NULL DEFAULT 3,
  status INT NOT NULL DEFAULT 0
);
-- One visit; times in milliseconds; source_type 0 link, 1 direct, 2 search engine.
CREATE TABLE access_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(50),
  vtime BIGINT,
  source_url VARCHAR(1000),
  target_url VARCHAR(1000),
  country VARCHAR(50),
  source_domain VARCHAR(200),
  target_domain VARCHAR(200),
  browser VARCHAR(50),
  language VARCHAR(50),
  os VARCHAR(50),
  session_id VARCHAR(100),
  user_id INT,
  user_agent VARCHAR(500),
  ltime BIGINT,
  new_visitor INT,
  mobile INT,
  source_type INT,
  search_engine VARCHAR(50)
);

-- The administrator (password admin123): role 1 runs every action; role 2 holds the back office menus.
INSERT INTO sys_user (id, login_name, login_key, status) VALUES (1, 'admin', '2087348535479320780316101705201136896', 1);
INSERT INTO sys_user_detail (id, nick_name, email, cell_phone_number) VALUES (1, 'Administrator', 'admin@example.com', '13800000000');
INSERT INTO sys_role (id, name) VALUES (1, 'Administrator'), (2, 'Back office');
INSERT INTO sys_user_role (user_id, role_id) VALUES (1, 1), (1, 2);
INSERT INTO safe_verification_code (id, level, max_failed_login, status) VALUES (1, 4, 3, 1);

-- The function codes the actions define.
INSERT INTO sys_function (name, interface_name, class_name, method_name, parameter_name, page_url) VALUES
  ('Add role', 'com.elvono.web.platform.sys.role.IRole', 'com.elvono.web.platform.sys.role.RoleAction', 'add', 'r01', 'sys/roles.jsp'),
  ('Edit role', 'com.elvono.web.platform.sys.role.IRole', 'com.elvono.web.platform.sys.role.RoleAction', 'update', 'r02', 'sys/roles.jsp'),
  ('Delete roles', 'com.elvono.web.platform.sys.role.IRole', 'com.elvono.web.platform.sys.role.RoleAction', 'delete', 'r03', 'sys/roles.jsp'),
  ('List roles', 'com.elvono.web.platform.sys.role.IRole', 'com.elvono.web.platform.sys.role.RoleAction', 'query', 'r04', 'sys/roles.jsp'),
  ('View role', 'com.elvono.web.platform.sys.role.IRole', 'com.elvono.web.platform.sys.role.RoleAction', 'getRoleDetail', 'r05', 'sys/roles.jsp'),
  ('Add function', 'com.elvono.web.platform.sys.function.IFunction', 'com.elvono.web.platform.sys.function.FunctionAction', 'add', 'f01', 'sys/functions.jsp'),
  ('Edit function', 'com.elvono.web.platform.sys.function.IFunction', 'com.elvono.web.platform.sys.function.FunctionAction', 'update', 'f02', 'sys/functions.jsp'),
  ('Delete functions', 'com.elvono.web.platform.sys.function.IFunction', 'com.elvono.web.platform.sys.function.FunctionAction', 'delete', 'f03', 'sys/functions.jsp'),
  ('List functions', 'com.elvono.web.platform.sys.function.IFunction', 'com.elvono.web.platform.sys.function.FunctionAction', 'query', 'f04', 'sys/functions.jsp'),
  ('View function', 'com.elvono.web.platform.sys.function.IFunction', 'com.elvono.web.platform.sys.function.FunctionAction', 'getFunctionDetail', 'f05', 'sys/functions.jsp'),
  ('Add menu', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'add', 'm01', 'sys/menus.jsp'),
  ('Edit menu', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'update', 'm02', 'sys/menus.jsp'),
  ('Delete menus', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'delete', 'm03', 'sys/menus.jsp'),
  ('List menus', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'query', 'm04', 'sys/menus.jsp'),
  ('View menu', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'getMenuDetail', 'm05', 'sys/menus.jsp'),
  ('Menu tree', 'com.elvono.web.platform.sys.menu.IMenu', 'com.elvono.web.platform.sys.menu.MenuAction', 'getMenuTree', 'm06', 'sys/menus.jsp'),
  ('Roles of a user', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findUserRoleByUserId', 'rs01', 'sys/rightset.jsp'),
  ('Users of a role', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findUserRoleByRoleId', 'rs02', 'sys/rightset.jsp'),
  ('Menus of a role', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findRoleMenuByRoleId', 'rs03', 'sys/rightset.jsp'),
  ('Roles of a menu', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findRoleMenuByMenuId', 'rs04', 'sys/rightset.jsp'),
  ('Functions of a menu', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findMenuFunctionByMenuId', 'rs05', 'sys/rightset.jsp'),
  ('Menus of a function', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'findMenuFunctionByFunctionId', 'rs06', 'sys/rightset.jsp'),
  ('Save roles of users', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateUserRoleForUser', 'rs07', 'sys/rightset.jsp'),
  ('Save users of roles', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateUserRoleForRole', 'rs08', 'sys/rightset.jsp'),
  ('Save menus of roles', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateRoleMenuForRole', 'rs09', 'sys/rightset.jsp'),
  ('Save roles of menus', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateRoleMenuForMenu', 'rs10', 'sys/rightset.jsp'),
  ('Save functions of menus', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateMenuFunctionForMenu', 'rs11', 'sys/rightset.jsp'),
  ('Save menus of functions', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'updateMenuFunctionForFunction', 'rs12', 'sys/rightset.jsp'),
  ('Function pages of a menu', 'com.elvono.web.platform.sys.rightset.IRightSet', 'com.elvono.web.platform.sys.rightset.RightSetAction', 'getFunctionPageUrlForMenuItem', 'rs13', 'sys/rightset.jsp'),
  ('Edit user details', 'com.elvono.web.platform.sys.userdetail.IUserDetail', 'com.elvono.web.platform.sys.userdetail.UserDetailAction', 'update', 'ud01', 'sys/users_detail.jsp'),
  ('List users', 'com.elvono.web.platform.sys.userdetail.IUserDetail', 'com.elvono.web.platform.sys.userdetail.UserDetailAction', 'query', 'ud02', 'sys/users_detail.jsp'),
  ('View user details', 'com.elvono.web.platform.sys.userdetail.IUserDetail', 'com.elvono.web.platform.sys.userdetail.UserDetailAction', 'findUserDetail', 'ud03', 'sys/users_detail.jsp'),
  ('Database information', 'com.elvono.web.platform.sys.database.IDatabase', 'com.elvono.web.platform.sys.database.DatabaseAction', 'getDatabaseInfo', 'database01', 'sys/database.jsp'),
  ('Full backup', 'com.elvono.web.platform.sys.database.IDatabase', 'com.elvono.web.platform.sys.database.DatabaseAction', 'fullBackup', 'database02', 'sys/database.jsp'),
  ('List black IPs', 'com.elvono.web.platform.safe.ipblacklist.IBlackList', 'com.elvono.web.platform.safe.ipblacklist.BlackListAction', 'query', 'blackip01', 'safe/blacklist.jsp'),
  ('Add black IP', 'com.elvono.web.platform.safe.ipblacklist.IBlackList', 'com.elvono.web.platform.safe.ipblacklist.BlackListAction', 'add', 'blackip02', 'safe/blacklist.jsp'),
  ('Delete black IPs', 'com.elvono.web.platform.safe.ipblacklist.IBlackList', 'com.elvono.web.platform.safe.ipblacklist.BlackListAction', 'delete', 'blackip03', 'safe/blacklist.jsp'),
  ('Open black IPs', 'com.elvono.web.platform.safe.ipblacklist.IBlackList', 'com.elvono.web.platform.safe.ipblacklist.BlackListAction', 'open', 'blackip04', 'safe/blacklist.jsp'),
  ('Close black IPs', 'com.elvono.web.platform.safe.ipblacklist.IBlackList', 'com.elvono.web.platform.safe.ipblacklist.BlackListAction', 'close', 'blackip05', 'safe/blacklist.jsp'),
  ('List white IPs', 'com.elvono.web.platform.safe.ipwhitelist.IWhiteList', 'com.elvono.web.platform.safe.ipwhitelist.WhiteListAction', 'query', 'whiteip01', 'safe/whitelist.jsp'),
  ('Add white IP', 'com.elvono.web.platform.safe.ipwhitelist.IWhiteList', 'com.elvono.web.platform.safe.ipwhitelist.WhiteListAction', 'add', 'whiteip02', 'safe/whitelist.jsp'),
  ('Delete white IPs', 'com.elvono.web.platform.safe.ipwhitelist.IWhiteList', 'com.elvono.web.platform.safe.ipwhitelist.WhiteListAction', 'delete', 'whiteip03', 'safe/whitelist.jsp'),
  ('Open white IPs', 'com.elvono.web.platform.safe.ipwhitelist.IWhiteList', 'com.elvono.web.platform.safe.ipwhitelist.WhiteListAction', 'open', 'whiteip04', 'safe/whitelist.jsp'),
  ('Close white IPs', 'com.elvono.web.platform.safe.ipwhitelist.IWhiteList', 'com.elvono.web.platform.safe.ipwhitelist.WhiteListAction', 'close', 'whiteip05', 'safe/whitelist.jsp'),
  ('List black words', 'com.elvono.web.platform.safe.wordblacklist.IWordBlackList', 'com.elvono.web.platform.safe.wordblacklist.WordBlackListAction', 'query', 'blackword01', 'safe/wordblacklist.jsp'),
  ('Add black word', 'com.elvono.web.platform.safe.wordblacklist.IWordBlackList', 'com.elvono.web.platform.safe.wordblacklist.WordBlackListAction', 'add', 'blackword02', 'safe/wordblacklist.jsp'),
  ('Delete black words', 'com.elvono.web.platform.safe.wordblacklist.IWordBlackList', 'com.elvono.web.platform.safe.wordblacklist.WordBlackListAction', 'delete', 'blackword03', 'safe/wordblacklist.jsp'),
  ('Open black words', 'com.elvono.web.platform.safe.wordblacklist.IWordBlackList', 'com.elvono.web.platform.safe.wordblacklist.WordBlackListAction', 'open', 'blackword04', 'safe/wordblacklist.jsp'),
  ('Close black words', 'com.elvono.web.platform.safe.wordblacklist.IWordBlackList', 'com.elvono.web.platform.safe.wordblacklist.WordBlackListAction', 'close', 'blackword05', 'safe/wordblacklist.jsp'),
  ('List redirects', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'query', 'redirect01', 'safe/redirectlist.jsp'),
  ('Add redirect', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'add', 'redirect02', 'safe/redirectlist.jsp'),
  ('Edit redirect', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'update', 'redirect03', 'safe/redirectlist.jsp'),
  ('Delete redirects', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'delete', 'redirect04', 'safe/redirectlist.jsp'),
  ('Open redirects', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'open', 'redirect05', 'safe/redirectlist.jsp'),
  ('Close redirects', 'com.elvono.web.platform.safe.redirect.IRedirect', 'com.elvono.web.platform.safe.redirect.RedirectAction', 'close', 'redirect06', 'safe/redirectlist.jsp'),
  ('Save code settings', 'com.elvono.web.platform.safe.verificationcode.IVerificationCode', 'com.elvono.web.platform.safe.verificationcode.CodeAction', 'saveConfig', 'code01', 'safe/code.jsp'),
  ('Code settings', 'com.elvono.web.platform.safe.verificationcode.IVerificationCode', 'com.elvono.web.platform.safe.verificationcode.CodeAction', 'getConfig', 'code02', 'safe/code.jsp'),
  ('Record visit', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'add', 'access01', 'access/source.jsp'),
  ('Leave time', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'setLeaveTime', 'access02', 'access/source.jsp'),
  ('Source analysis', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'sourceAnalysis', 'access03', 'access/source.jsp'),
  ('Target analysis', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'targetAnalysis', 'access04', 'access/source.jsp'),
  ('Visitor analysis', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'visitorAnalysis', 'access05', 'access/source.jsp'),
  ('Statistics settings', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'saveSetting', 'access06', 'access/source.jsp'),
  ('Visit details', 'com.elvono.web.platform.access.IAccess', 'com.elvono.web.platform.access.AccessAction', 'getAccessInfoDetail', 'access07', 'access/source.jsp');

-- The back office menus, all given to role 2.
INSERT INTO sys_menu (id, pid, name, url) VALUES
  (1, 0, 'System', ''),
  (2, 1, 'Roles', './sys/roles.jsp'),
  (3, 1, 'Functions', './sys/functions.jsp'),
  (4, 1, 'Menus', './sys/menus.jsp'),
  (5, 1, 'Users', './sys/users_detail.jsp'),
  (6, 1, 'Database', './sys/database.jsp'),
  (7, 0, 'Safe', ''),
  (8, 7, 'IP blacklist', './safe/blacklist.jsp'),
  (9, 7, 'IP whitelist', './safe/whitelist.jsp'),
  (10, 7, 'Word blacklist', './safe/wordblacklist.jsp'),
  (11, 7, 'Redirects', './safe/redirectlist.jsp'),
  (12, 7, 'Verification code', './safe/code.jsp'),
  (13, 0, 'Statistics', ''),
  (14, 13, 'Sources', './access/source.jsp'),
  (15, 13, 'Targets', './access/target.jsp'),
  (16, 13, 'Visitors', './access/visitor.jsp'),
  (17, 13, 'Settings', './access/setting.jsp'),
  (18, 13, 'Visits', './access/detail.jsp');
INSERT INTO sys_role_menu (role_id, menu_id) SELECT 2, id FROM sys_menu;
