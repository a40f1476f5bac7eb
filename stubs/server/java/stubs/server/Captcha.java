package stubs.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** Draws a captcha's text as a PNG picture, with a few lines across it. */
class Captcha {
    static byte[] draw(String text) {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x9E9E9E));
        for (int i = 0; i < 4; i++) {
            g.drawLine(0, 8 + i * 8, 120, 32 - i * 8);
        }
        g.setColor(new Color(0x1565C0));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(text, 14, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
