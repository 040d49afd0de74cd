/*
 * Builds one menu entry from an XML element's attributes, keeping only id, title, titleCondensed
 * and layoutName, then replaces placeholder titles that point at other fields.
 */
package app.internal;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MenuModel
{
	public String id;
	public String titleCondensed;
	public String title;
	public String layoutName;
	
	public MenuModel(Element element)
	{
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node item = attributes.item(i);
			String value = item.getTextContent();
			
			// Attributes with other names are ignored, and a field whose attribute is absent stays
			// null.
			switch (item.getNodeName())
			{
				case "layoutName": layoutName = value; break;
				case "id": id = value; break;
				case "title": title = value; break;
				case "titleCondensed": titleCondensed = value; break;
			}
		}
		
		// Runs after every attribute has been read, so placeholders resolve the same way whatever
		// order the attributes have in the XML.
		resolveDollarReferences();
	}
	
	private void resolveDollarReferences()
	{
		if (title != null)
		{
			switch (title)
			{
				case "$id": title = id; break;
			}
		}
		// Handled after title, so "$title" copies the already resolved title: with id menu_a,
		// title "$id" and titleCondensed "$title", both end up as menu_a.
		if (titleCondensed != null)
		{
			switch (titleCondensed)
			{
				case "$id": titleCondensed = id; break;
				case "$title": titleCondensed = title; break;
			}
		}
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getLayoutName()
	{
		return layoutName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTitleCondensed()
	{
		return titleCondensed;
	}

	@Override
	public String toString() {
		return "MenuModel: " + "id = " + id + "; " + "title = " + title + "; "
				+ "titleCondensed = " + titleCondensed + "; " + "layoutName = "
				+ layoutName + ";";
	}
}
