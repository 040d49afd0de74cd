package app.internal;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * A Preference entry of sydalio_meta.xml: its attributes by name.
 */
public class PreferenceModel
{
	public Map<String, String> attributes = new HashMap<String, String>();

	public PreferenceModel(Element element)
	{
		NamedNodeMap nodes = element.getAttributes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node item = nodes.item(i);
			// An element's attribute names are unique, so no put overwrites another. A HashMap
			// keeps no attribute order.
			attributes.put(item.getNodeName(), item.getTextContent());
		}
	}
}
