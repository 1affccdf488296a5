package ralvavo.bridgecore;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.lang.reflect.Field;

/**
 * The settings screen: one widget for each field of a BridgecoreConfig section. Done, and closing
 * it, save the settings and show the parent screen again.
 */
public class BridgecoreConfigScreen extends Screen {
    /**
     * Rows are 22 pixels apart from y 24, so the last row spans y 398 to 418. That stays above
     * Done at y 452 on a 480-high window.
     */
    private static final int ROWS = 18;

    private final Screen parent;
    private final Object section;

    public BridgecoreConfigScreen(Screen parent) {
        this(parent, BridgecoreClient.bridgeConfig, "Bridgecore Settings");
    }

    private BridgecoreConfigScreen(Screen parent, Object section, String title) {
        super(Component.literal(title));
        this.parent = parent;
        this.section = section;
    }

    /**
     * Fields fill two columns of 18 rows, so a page fits 854x480. Booleans and enums cycle when
     * pressed, numbers are typed, and a nested section, such as jumper, opens its own page.
     */
    @Override
    protected void init() {
        // getFields lists only public fields, and the JVM returns them in no promised order. The
        // layout follows whatever order it gives.
        Field[] fields = section.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // i / ROWS picks the column. Fields 0 to 17 sit from centre - 205, and 18 to 35 sit
            // from centre + 5.
            int x = width / 2 - 205 + i / ROWS * 210;
            int y = 24 + i % ROWS * 22;
            Object value = get(field);
            // The value is boxed, so int, float and double fields all get a text box.
            if (value instanceof Number) {
                EditBox box = addRenderableWidget(new EditBox(font, x, y, 200, 20, Component.literal(field.getName())));
                box.setValue(String.valueOf(value));
                // The responder runs on every edit, so each keystroke that parses is stored at
                // once.
                box.setResponder(text -> setNumber(field, text));
            } else if (value instanceof Boolean || value instanceof Enum) {
                addRenderableWidget(Button.builder(label(field), button -> {
                    cycle(field);
                    button.setMessage(label(field));
                }).bounds(x, y, 200, 20).build());
            } else {
                // A nested section opens on the same object, so edits there change the live
                // settings. Its parent is this screen, so its Done comes back here.
                addRenderableWidget(Button.builder(Component.literal(field.getName() + "..."),
                        button -> minecraft.setScreenAndShow(new BridgecoreConfigScreen(this, value, field.getName())))
                        .bounds(x, y, 200, 20).build());
            }
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        // This saves the whole config rather than just this section, so closing a nested page also
        // writes the file.
        BridgecoreClient.bridgeConfig.save();
        minecraft.setScreenAndShow(parent);
    }

    private Component label(Field field) {
        return Component.literal(field.getName() + ": " + get(field));
    }

    /**
     * A boolean flips and an enum moves to its next constant, wrapping to the first.
     */
    private void cycle(Field field) {
        Object value = get(field);
        if (value instanceof Boolean flag) {
            set(field, !flag);
        } else {
            // Constants come in declaration order, so OFF, ON, YCLAMP cycles back to OFF.
            Object[] constants = field.getType().getEnumConstants();
            set(field, constants[(((Enum<?>) value).ordinal() + 1) % constants.length]);
        }
    }

    /**
     * Text that does not parse as the field's type, such as "abc" or "1.5" for an int, leaves the
     * value as it was.
     */
    private void setNumber(Field field, String text) {
        try {
            // Any type other than int or float is parsed as a double. An empty box throws and is
            // ignored like any other bad text.
            Class<?> type = field.getType();
            set(field, type == int.class ? (Object) Integer.valueOf(text.trim())
                    : type == float.class ? (Object) Float.valueOf(text.trim()) : Double.valueOf(text.trim()));
        } catch (NumberFormatException ignored) {
        }
    }

    private Object get(Field field) {
        try {
            return field.get(section);
        } catch (IllegalAccessException e) {
            // getFields yields only public fields. Any access failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(section, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
