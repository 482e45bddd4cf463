// A layer of the layer model (AppFlags): its name, its kind and flags in the layer table, its columns in the station tables
public class Field
{
	protected AppFlags owner;
	protected int index;
	/**
	 * value starts empty, and unlike the other setters, setValue does not call owner.changed().
	 */
	protected String name, value = "";
	protected ItemState state = ItemState.Refracting;
	protected boolean dispersion, attached, reflecting;

	public Field(AppFlags owner, int index, String name)
	{
		this.owner = owner;
		this.index = index;
		this.name = name;
	}

	// One of the layer's columns
	public class Attribute
	{
		protected ColumnKind kind;

		Attribute(ColumnKind kind)
		{
			this.kind = kind;
		}

		// The range of the column's values over the station tables
		public Event getEvent()
		{
			return owner.getRange(owner.getColumnName(index, kind));
		}
	}

	public Attribute getAttribute(ColumnKind kind)
	{
		// Each call makes a new Attribute: two calls behave alike but give distinct objects.
		return new Attribute(kind);
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return name;
	}

	public void setName(String name)
	{
		// The name is stored before owner.changed() runs, so the owner sees the new name.
		this.name = name;
		owner.changed();
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public ItemState getState()
	{
		return state;
	}

	public void setState(ItemState state)
	{
		this.state = state;
		owner.changed();
	}

	public boolean isDispersion()
	{
		return dispersion;
	}

	public void setDispersion(boolean dispersion)
	{
		this.dispersion = dispersion;
		owner.changed();
	}

	public boolean isAttached()
	{
		return attached;
	}

	public void setAttached(boolean attached)
	{
		this.attached = attached;
		owner.changed();
	}

	public boolean isReflecting()
	{
		return reflecting;
	}

	public int getIndex()
	{
		return index;
	}

	public AppFlags getOwner()
	{
		return owner;
	}

	@Override
	public String toString()
	{
		// Swing's default renderers show toString, so lists and combo boxes display the layer's
		// name.
		return name;
	}
}
