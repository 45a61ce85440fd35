/*
 * Abstract base for rows pairing a name with a value; subclasses supply the view.
 */
package solritec.free.tableitem;

public abstract class TableItemNameValue extends TableItem {

	public String name;
	/**
	 * CharSequence, so styled text can be passed as well as plain strings.
	 */
	public CharSequence value;
	
	//控制是否对过长的显示做限制
	public boolean isLimitShowSize = true;
	
	public TableItemNameValue(String name, CharSequence value) {
		this.name = name;
		this.value = value;
	}	
}
