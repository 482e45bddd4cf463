/*
 * Keeps three registries, filled by the register overloads, and pushes stored values into the
 * controls. refresh walks each radio group, reads its index from the section with the registered
 * default or 0, and selects that button. It then hands every binding its stored value and key.
 * Buttons count from 0 in the order they were registered.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JRadioButton;

/*
Binds a panel's controls to settings names: a group of radio buttons, the
index of the chosen one under its name (with the index given first as its
default), and selectors, their chosen value and key under the binding's names
(the tag and description the defaults). load takes a settings section and
sets the controls from it; refresh sets them again from the last one loaded
*/

public class ConfigRegistry
{
	protected LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
	protected LinkedHashMap<String, ArrayList<JRadioButton>> groups = new LinkedHashMap<>();
	protected ArrayList<BindingInfo> bindings = new ArrayList<>();
	/**
	 * load replaces this; a refresh before any load reads from this starting instance.
	 */
	protected MessageEvent section = new MessageEvent();

	public void register(String name, int defaultIndex)
	{
		defaults.put(name, defaultIndex);
	}

	public void register(String name, JRadioButton button)
	{
		groups.computeIfAbsent(name, key -> new ArrayList<>()).add(button);
	}

	public void register(String name, ConfigTarget target, String tag, String description)
	{
		bindings.add(new BindingInfo(this, name, target, tag, description));
	}

	public void load(MessageEvent section)
	{
		this.section = section;
		refresh();
	}

	public void refresh()
	{
		for (String name : groups.keySet())
		{
			int index = section.getInt(name, defaults.getOrDefault(name, 0));
			// An index outside the group changes nothing: with three buttons, a stored 5 leaves
			// the current choice as it is.
			if (index >= 0 && index < groups.get(name).size())
				groups.get(name).get(index).setSelected(true);
		}
		for (BindingInfo binding : bindings)
			binding.target.setSelection(section.getString(binding.valuePrefix, binding.tag), section.getString(binding.keyPrefix, binding.description));
	}
}
