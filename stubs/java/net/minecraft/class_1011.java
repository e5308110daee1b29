/* Stand-in for Minecraft's NativeImage (class_1011) over a BufferedImage: pixels are read and written as ABGR. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not a PNG image");
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(read, 0, 0, null);
        return new class_1011(argb);
    }

    public int method_4307() { return image.getWidth(); }

    public int method_4323() { return image.getHeight(); }

    public int method_4315(int x, int y) { return swapRedBlue(image.getRGB(x, y)); }

    public void method_4305(int x, int y, int abgr) { image.setRGB(x, y, swapRedBlue(abgr)); }

    public void method_4314(Path path) throws IOException {
        Files.createDirectories(path.getParent());
        ImageIO.write(image, "png", path.toFile());
    }

    /**
     * Does nothing here, so the image stays usable after close. Minecraft's version frees native
     * memory, and later pixel access throws.
     */
    @Override public void close() {}

    /** ARGB and ABGR differ only in where red and blue sit. */
    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }
}
