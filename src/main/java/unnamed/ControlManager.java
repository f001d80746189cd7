/*
 * Maps each named control to up to two input actions, stores those bindings in the "control"
 * property group, and can capture a new binding from live input. The constructor builds controls
 * from ControlBindings.GROUPS and actions from KeyNames constants, registers a primary and an
 * alternate property per control, then applies the stored values. startBinding listens on both
 * input servers and records the target control. accept matches an incoming event to an action,
 * assigns it, and deactivate removes the listeners and notifies the caller. clearBinding,
 * assignBinding and reloadBindings each rewrite the whole group through saveBindings.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import n4java.input.NebulaInputServer;

import elmeno.properties.ExProperties;
import elmeno.role.application.InertiaMouseSteering;

public class ControlManager implements MessageListener
{
	// input event codes captured while waiting for a binding
	private static final int[] eventCodes = new int[]
		{ 1, 3, 2, 200, 201 };
	private static final String CONTROL_GROUP = "control";

	private VfsManager app;

	/**
	 * Control name to ButtonControl, filled once by loadControls and emptied by dispose.
	 */
	private HashMap controls = new HashMap();
	/**
	 * Action name (the value of a KeyNames constant) to a NamedIndex holding the key code that
	 * registerAction resolved; accept scans these values.
	 */
	private HashMap bindingsByName = new HashMap();
	/**
	 * Ordered as String entries appear across ControlBindings.GROUPS, but sized by the number of
	 * ControlBindings fields.
	 */
	private String[] controlNames;

	// while waiting for user binding
	private Updatable listener;
	private InputServer inputServer;
	private NebulaInputServer nebulaInput;
	private ButtonControl activeControl;
	private boolean useAltKey;

	private ConfigManager properties;

	/**
	 * The order of steps matters: loadControls must fill controlNames before the property names
	 * are built, and loadActions must fill bindingsByName before applyBindings looks actions up in
	 * it.
	 */
	public ControlManager(VfsManager app)
	{
		this.app = app;
		SafeFileSystem registry = app.getServices();
		registry.createNode("/elmeno/manager/control_server", this);
		inputServer = (InputServer) registry.getNodeValue("/sys/servers/inputserver");
		nebulaInput = (NebulaInputServer) registry.getNodeValue("/sys/servers/nebinputserver");
		properties = (ConfigManager) registry.getNodeValue("/elmeno/manager/persistant_properties");

		loadControls();
		loadActions();

		// Slots 2i and 2i+1 hold the primary and alternate key of control i; for example "Fire
		// Main" gives "Fire_Main_key" and "Fire_Main_altkey".
		String[] propNames = new String[controlNames.length * 2];
		for (int i=0; i<controlNames.length; i++)
		{
			propNames[2 * i] = keyName(controlNames[i], false);
			propNames[2 * i + 1] = keyName(controlNames[i], true);
		}

		properties.register(CONTROL_GROUP, "controls", propNames, true);
		properties.register("mouse", "mouse", InertiaMouseSteering.PROPERTY_NAMES, true);
		applyBindings();
	}

	/**
	 * An unknown control name fails the assertion when assertions are on; otherwise the null
	 * button throws a NullPointerException.
	 */
	public void addHandler(String control, FlagListener listener)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null) : "Control '" + control + "' not found.";
		button.setHandler(listener);
	}
	public void removeHandler(String control, FlagListener listener)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null) : "Control '" + control + "' not found.";
		button.clearHandler(listener);
	}

	public void addHandler(String control, ResourceLoader listener)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null) : "Control '" + control + "' not found.";
		button.setHandler(listener);
	}

	public void removeHandler(String control, ResourceLoader listener)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null) : "Control '" + control + "' not found.";
		button.clearHandler(listener);
	}

	/**
	 * Precondition: no capture may already be running. The input server is reset before the
	 * listeners are attached.
	 */
	public void startBinding(String controlName, boolean useAltKey, Updatable listener)
	{
		assert (this.listener == null);
		this.listener = listener;
		inputServer.reset();
		// Only type 1 is taken from the Nebula server, matching the only event type accept
		// handles.
		nebulaInput.addListener(1, this);
		for (int i=0; i<eventCodes.length; i++)
		{
			inputServer.addListener(eventCodes[i], this);
		}
		activeControl = (ButtonControl) controls.get(controlName);
		assert (activeControl != null);
		this.useAltKey = useAltKey;
	}

	/**
	 * alt selects the secondary slot. The cleared slot is saved as "none" straight away.
	 */
	public void clearBinding(String control, boolean alt)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null);
		if (alt) button.setSecondaryTarget(null);
		else button.setPrimaryTarget(null);
		saveBindings();
	}
	/**
	 * Returns null when the chosen slot is empty; otherwise returns the action name that
	 * saveBindings would store.
	 */
	public String getBindingName(String control, boolean alt)
	{
		ButtonControl button = (ButtonControl) controls.get(control);
		assert (button != null);
		if (alt)
		{
			if (button.getSecondaryTarget() == null) return null;
			return button.getSecondaryTarget().getName();
		}
		else
		{
			if (button.getPrimaryTarget() == null) return null;
			return button.getPrimaryTarget().getName();
		}
	}

	/**
	 * Rereads the group from storage, applies it to the controls, then writes it back in the form
	 * saveBindings produces.
	 */
	public void reloadBindings()
	{
		Properties orig = (Properties) properties.getProperties(CONTROL_GROUP).clone();
		properties.reload(CONTROL_GROUP);
		applyBindings();
		saveBindings();
	}

	public String[] getControlNames()
	{
		return controlNames;
	}

	public void dispose()
	{
		// Ends any capture first, so the input listeners are removed and the caller's update still
		// runs.
		if (listener != null) deactivate();
		for (Iterator it=controls.values().iterator(); it.hasNext();)
		{
			ButtonControl button = (ButtonControl) it.next();
			button.unregister();
		}
		controls.clear();
		app.getServices().deleteNode("/elmeno/manager/control_server", true, true);
	}

	public void accept(InputEvent w)
	{
		if (listener == null) return;
		// Only type 1 events are handled; their column value is compared with each action's index.
		if (w.getType() == 1)
		{
			GridSlot e = (GridSlot) w;
			// A column value of 12 cancels the capture and leaves the binding unchanged.
			if (e.getColumns() == 12)
			{
				// abort
				deactivate();
				return;
			}
			// Any action whose index equals the column value is assigned to the active control.
			for (Iterator it=bindingsByName.values().iterator(); it.hasNext(); )
			{
				NamedIndex binding = (NamedIndex) it.next();
				if (binding.getIndex() == e.getColumns())
				{
					assert (activeControl != null);
					assignBinding(activeControl, useAltKey, binding);
					deactivate();
				}
			}
		}
	}

	/**
	 * Builds one display group per ControlBindings group. A String entry becomes the control name
	 * with its binding text, a StringPair2 entry is copied as a fixed label pair, and an entry of
	 * any other type leaves its item null.
	 */
	public ItemGroup[] getControlGroups()
	{
		ItemGroup[] res = new ItemGroup[ControlBindings.GROUPS.length];
		for (int i=0; i<res.length; i++)
		{
			NamedArguments group = ControlBindings.GROUPS[i];
			ItemGroup groupRes = new ItemGroup(group.getName(), new StringPair[group.getArguments().length]);
			res[i] = groupRes;
			for (int j=0; j<group.getArguments().length; j++)
			{
				Object arg = group.getArguments()[j];
				if (arg instanceof String)
				{
					ButtonControl control = (ButtonControl) controls.get((String) arg);
					assert (control != null);
					String action;
					// With no binding the text is a language key. With both bindings it is
					// "translated primary;translated secondary", for example "A;B". With one
					// binding it is that action name untranslated.
					if ((control.getPrimaryTarget() == null) && (control.getSecondaryTarget() == null)) action = "lg_astro_control_nokeyassigned";
					else if ((control.getPrimaryTarget() != null) && (control.getSecondaryTarget() != null)) action = Language.translate( control.getPrimaryTarget().getName()) + ";" + Language.translate( control.getSecondaryTarget().getName() );
					else if (control.getPrimaryTarget() != null) action = control.getPrimaryTarget().getName();
					else
					{
						assert (control.getSecondaryTarget() != null);
						action = control.getSecondaryTarget().getName();
					}
					groupRes.getItems()[j] = new StringPair(control.getName(), action);
				}
				else if (arg instanceof StringPair2)
				{
					StringPair2 namedAction = (StringPair2) arg;
					groupRes.getItems()[j] = new StringPair(namedAction.getFirst(), namedAction.getSecond());
				}
			}
		}
		return res;
	}

	/**
	 * Removes exactly the listeners that startBinding added. update is called before listener is
	 * cleared, so the caller is notified before the capture state resets.
	 */
	private void deactivate()
	{
		nebulaInput.removeListener(1, this);
		for (int i=0; i<eventCodes.length; i++)
		{
			inputServer.removeListener(eventCodes[i], this);
		}
		listener.update();
		listener = null;
		activeControl = null;
	}

	/**
	 * Keeps each action bound to at most one control: the action is stripped from both slots of
	 * every other control. The other slot of the same control is not checked, so one control may
	 * hold the same action in both slots.
	 */
	private void assignBinding(ButtonControl control, boolean alt, NamedIndex binding)
	{
		if (alt) control.setSecondaryTarget(binding);
		else control.setPrimaryTarget(binding);

		// remove the binding from every other control
		for (Iterator it=this.controls.values().iterator(); it.hasNext();)
		{
			ButtonControl check = (ButtonControl) it.next();
			if (check != control)
			{
				if (binding.equals(check.getPrimaryTarget())) check.setPrimaryTarget(null);
				if (binding.equals(check.getSecondaryTarget())) check.setSecondaryTarget(null);
			}
		}
		// write props
		saveBindings();
	}

	/**
	 * Collects the values of the ControlBindings String constants, then creates one ButtonControl
	 * for each String entry in GROUPS. With assertions on, it checks that each group entry is a
	 * declared constant, appears only once, and that no constant is left out of every group.
	 */
	private void loadControls()
	{
		HashSet remaining = new HashSet();

		Field[] controls = ResourceNames.getFields(ControlBindings.class);
		for (int i=0; i<controls.length; i++)
		{
			Field controlField = controls[i];
			assert (controlField.getType() == String.class);
			String controlName = null;
			try {
				controlName = (String) controlField.get(null);
				} catch (Exception e) { assert (false); }
			assert (!remaining.contains(controlName));
			remaining.add(controlName);
		}

		controlNames = new String[controls.length];
		int idx = 0;
		for (int i=0; i<ControlBindings.GROUPS.length; i++)
		{
			NamedArguments group = ControlBindings.GROUPS[i];
			for (int j=0; j<group.getArguments().length; j++)
			{
				Object arg = group.getArguments()[j];
				if (arg instanceof String)
				{
					ButtonControl control = new ButtonControl(app, (String) arg);
					assert (!this.controls.containsKey(control.getName())) : "Control '" + control.getName() + "' already add";
					assert (remaining.contains(control.getName()));
					this.controls.put(control.getName(), control);
					remaining.remove(control.getName());
					controlNames[idx++] = control.getName();
				}
			}
		}

		if (!remaining.isEmpty())
		{
			String err = "Unused controls :";
			for (Iterator it=remaining.iterator(); it.hasNext();)
			{
				err = err + "\n" + it.next();
			}
			assert (false) : err;
		}
	}

	/**
	 * For each KeyNames field, the field's name finds the key code and the field's value becomes
	 * the action name.
	 */
	private void loadActions()
	{
		Field[] actions = ResourceNames.getFields(KeyNames.class);
		for (int i=0; i<actions.length; i++)
		{
			Field field = actions[i];
			assert (field.getType() == String.class);
			String constName = null;
			String name = null;
			try {
				constName = field.getName();
				name = (String) field.get(null);
			} catch (Exception e) { assert (false); }
			registerAction(constName, name);
		}
	}

	private void registerAction(String constName, String name)
	{
		// A constant with the same name is looked up on InputEvent first, then on KeyCodes2; -1
		// means neither class has it.
		int key = findIntConstant(InputEvent.class, constName);
		if (key < 0) key = findIntConstant(KeyCodes2.class, constName);
		assert (key >= 0);
		NamedIndex binding = new NamedIndex(key, name);
		assert (!bindingsByName.containsKey(name));
		bindingsByName.put(name, binding);
	}

	/**
	 * Any failure, such as a missing field, returns -1 instead of throwing.
	 */
	private int findIntConstant(Class clazz, String name)
	{
		try
		{
			Field field = clazz.getField(name);
			assert (field.getType() == int.class) : "Bad class: " + field.getType();
			return field.getInt(null);
		}
		catch (Exception e) { return -1; }
	}

	/**
	 * Both the _key and the _altkey property must exist for every control. "none" empties a slot;
	 * any other value must be an action name in bindingsByName.
	 */
	private void applyBindings()
	{
		Properties controlSettings = (Properties) properties.getProperties(CONTROL_GROUP);
		String[] controlNames = getControlNames();
		for (int i=0; i<controlNames.length; i++)
		{
			ButtonControl control = (ButtonControl) controls.get(controlNames[i]);
			String controlKey = controlSettings.getProperty(keyName(controlNames[i], false));
			String altControlKey = controlSettings.getProperty(keyName(controlNames[i], true));
			NamedIndex controlAction;
			NamedIndex altControlAction;
			if (!controlKey.equals("none"))
			{
				controlAction = (NamedIndex) bindingsByName.get(controlKey);
				assert (controlAction != null);
				control.setPrimaryTarget(controlAction);
			}
			else
			{
				control.setPrimaryTarget(null);
			}
			if (!altControlKey.equals("none"))
			{
				altControlAction = (NamedIndex) bindingsByName.get(altControlKey);
				assert (altControlAction != null);
				control.setSecondaryTarget(altControlAction);
			}
			else
			{
				control.setSecondaryTarget(null);
			}

		}
	}

	/**
	 * Clears the group and rewrites both properties for every control, using "none" for empty
	 * slots, then saves. Keys that do not belong to a control are dropped.
	 */
	private void saveBindings()
	{
		String[] controlNames = getControlNames();
		ExProperties newSettings = (ExProperties) properties.getProperties(CONTROL_GROUP);
		newSettings.clear();
		for (int i=0; i<controlNames.length; i++)
		{
			ButtonControl control = (ButtonControl) controls.get(controlNames[i]);
			String controlName = keyName(controlNames[i], false);
			String altControlName = keyName(controlNames[i], true);

			if (control.getPrimaryTarget() != null) newSettings.setProperty(controlName, control.getPrimaryTarget().getName());
			else newSettings.setProperty(controlName, "none");
			if (control.getSecondaryTarget() != null) newSettings.setProperty(altControlName, control.getSecondaryTarget().getName());
			else newSettings.setProperty(altControlName, "none");
		}
		properties.save(CONTROL_GROUP);
	}

	/**
	 * Spaces become underscores and a suffix is added, so "Look Up" with alt gives
	 * "Look_Up_altkey".
	 */
	private String keyName(String control, boolean alt)
	{
		StringBuffer buf = new StringBuffer(control);
		for (int i=0; i<buf.length(); i++)
		{
			if (buf.charAt(i) == ' ') buf.setCharAt(i, '_');
		}
		return alt ? buf + "_altkey" : buf + "_key";
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the same message.
	 */
	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class stringClass;
	public static Class keyCodes2Class;
	public static Class inputEventClass;
	public static Class selfClass;
	public static Class controlBindingsClass;
	public static Class keyNamesClass;
}
