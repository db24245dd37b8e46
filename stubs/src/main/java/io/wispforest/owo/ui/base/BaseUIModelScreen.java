// Stand-in for owo-lib's BaseUIModelScreen: at init it reads the UI model XML from the classpath
// (assets/<namespace>/owo_ui/<path>.xml), builds the component tree and hands its root to build().
// Supported elements: flow-layout, grid-layout (rows, columns; children give row and column), label
// and button (with an optional <text>) and box, each with an optional id, children under <children>.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.component.BoxComponent;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.GridLayout;
import io.wispforest.owo.ui.core.Component;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BaseUIModelScreen<R extends BaseParentComponent> extends class_437 {
    private final Class<R> rootType;
    private final DataSource source;
    private R root;

    protected BaseUIModelScreen(Class<R> rootType, DataSource source) {
        this.rootType = rootType;
        this.source = source;
    }

    public record DataSource(class_2960 id) {
        public static DataSource asset(class_2960 id) {
            return new DataSource(id);
        }
    }

    protected abstract void build(R rootComponent);

    /** The built tree; null before init. */
    public R rootComponent() {
        return root;
    }

    @Override
    protected void method_25426() {
        String path = "/assets/" + source.id().namespace() + "/owo_ui/" + source.id().path() + ".xml";
        try (InputStream in = BaseUIModelScreen.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("UI model " + path + " not found");
            Element components = firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in).getDocumentElement(), "components");
            root = rootType.cast(parse(firstChild(components, null)));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load UI model " + path, e);
        }
        build(root);
    }

    private static Component parse(Element element) {
        Element text = firstChild(element, "text");
        // Text is taken literally: a translate attribute, and child elements other than text and
        // children, such as sizing or surface, are ignored here, though owo-lib applies them.
        class_2561 label = class_2561.method_43470(text == null ? "" : text.getTextContent().trim());
        Component component = switch (element.getTagName()) {
            case "flow-layout" -> new FlowLayout();
            case "grid-layout" -> new GridLayout(Integer.parseInt(element.getAttribute("rows")),
                    Integer.parseInt(element.getAttribute("columns")));
            case "label" -> new LabelComponent(label);
            case "button" -> new ButtonComponent(label);
            case "box" -> new BoxComponent();
            default -> throw new IllegalArgumentException("Unknown UI model element " + element.getTagName());
        };
        if (element.hasAttribute("id")) component.id(element.getAttribute("id"));
        Element children = firstChild(element, "children");
        for (Node n = children == null ? null : children.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element child)) continue;
            Component built = parse(child);
            if (component instanceof GridLayout grid) {
                grid.child(built, Integer.parseInt(child.getAttribute("row")), Integer.parseInt(child.getAttribute("column")));
            } else {
                ((FlowLayout) component).child(built);
            }
        }
        return component;
    }

    /** The first child element with that tag name, or the first child element at all for null. */
    private static Element firstChild(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && (tag == null || e.getTagName().equals(tag))) return e;
        }
        return null;
    }
}
