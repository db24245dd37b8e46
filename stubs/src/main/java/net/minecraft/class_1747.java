// Stand-in for Minecraft's BlockItem (class_1747): the item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_2561 name() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return class_2561.method_43471("block." + id.namespace() + "." + id.path());
    }
}
