<%@ page contentType="image/png" trimDirectiveWhitespaces="true"
    import="com.elvono.web.platform.safe.SafeWall,java.awt.*,java.awt.image.BufferedImage,java.security.SecureRandom,javax.imageio.ImageIO"
%><%
    // A new verification code for this session, drawn as a picture.
    String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    SecureRandom random = new SecureRandom();
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < SafeWall.getCodeLength(); i++) {
        code.append(letters.charAt(random.nextInt(letters.length())));
    }
    session.setAttribute(SafeWall.ATTR_CODE, code.toString());
    BufferedImage image = new BufferedImage(20 * code.length() + 10, 30, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    for (int i = 0; i < 12; i++) {
        g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
        g.drawLine(random.nextInt(image.getWidth()), random.nextInt(30), random.nextInt(image.getWidth()), random.nextInt(30));
    }
    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
    for (int i = 0; i < code.length(); i++) {
        g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
        g.drawString(String.valueOf(code.charAt(i)), 5 + 20 * i, 23);
    }
    g.dispose();
    response.setHeader("Cache-Control", "no-store");
    out.clear();
    ImageIO.write(image, "png", response.getOutputStream());
%>
