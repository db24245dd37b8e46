// Stand-in for Minecraft's DrawContext (class_332); there is no renderer, so it draws nothing.
package net.minecraft;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    /**
     * Fill, border, item and texture calls draw nothing here, where Minecraft renders them.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_49601(int x, int y, int width, int height, int color) {}

    public void method_51427(class_1799 stack, int x, int y) {}

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return x + renderer.method_1727(text.getString());
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {}
}
