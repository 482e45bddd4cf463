/*
 * A single-method callback that restyles one Swing component.
 */
import java.awt.Component;

// Formats a control of a settings panel (its font, size or colours)
public interface FormatVisitor
{
	void apply(Component component);
}
