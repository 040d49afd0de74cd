/*
 * Loads build metadata from the app's assets and answers lookups over it. load lists the asset
 * root and parses, with DOM, each asset whose name ends in sydalio_meta.xml. parseNodes then adds
 * each top-level element to shared public collections: allow strings, plugin modules, menus,
 * preferences and the package name. Results from several assets pile up in one instance. The
 * getters and findMenu see data only after load has run, and a second call appends the menus and
 * preferences again.
 */
package app.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sydalio.android.DeviceInfo;

/**
 * Holds what is read from sydalio_meta.xml assets: allowed strings, plugin module versions,
 * menus, preferences and the package name.
 */
public class SydalioMeta {

	public String packageName;
	public Set<String> allowStrings = new HashSet<String>();
	public Set<ProjectModule> modules = new HashSet<ProjectModule>();
	public ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
	public ArrayList<PreferenceModel> preferences = new ArrayList<PreferenceModel>();
	public boolean found = false;
	
	private void parseNodes(NodeList nodes, boolean options)
	{
		// Only the root element's direct children are read; nested elements are reached only
		// through the model constructors. The ELEMENT_NODE test is what lets the Element casts
		// below hold.
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				switch (node.getNodeName())
				{
					case "AllowStrings":
						// Names are split on commas without trimming, so any spaces around a comma
						// stay part of the names.
						allowStrings.addAll(Arrays.asList(node.getTextContent().split(",")));
						break;
					case "PluginVersion":
						modules.addAll(Arrays.asList(parseModules(node.getTextContent())));
						break;
					case "Preference":
						preferences.add(new PreferenceModel((Element)node));
						break;
					case "Menu":
						menus.add(new MenuModel((Element)node));
						break;
					case "PackageName":
						// Only the asset named exactly sydalio_meta.xml sets the package name;
						// assets that merely end with that name do not.
						if (options)
							packageName = node.getTextContent();
						break;
				}
			}
		}
	}
	
	private ProjectModule[] parseModules(String modulesText)
	{
		// Each item is name:version, split at the first colon, so "a:1.0,b:2:1" gives a with 1.0
		// and b with 2:1. An item without a colon throws StringIndexOutOfBoundsException, which
		// ends load in its 301 error. ProjectModule defines no equals or hashCode, so the set
		// keeps repeated entries.
		String [] remodules = modulesText.split(",");
		List<ProjectModule> modules = new ArrayList<ProjectModule>();
		for (String module: remodules)
		{
			ProjectModule projectModule = new ProjectModule();
			projectModule.name = module.substring(0, module.indexOf(":"));
			projectModule.version = module.substring(module.indexOf(":") + 1, module.length());
			modules.add(projectModule);
		}
		
		return modules.toArray(new ProjectModule[] {});
	}
	
	public MenuModel findMenuById(String id)
	{
		return findMenu(null, id);
	}

	/**
	 * First looks for an entry that matches both layout and id, then falls back to the first entry
	 * with that id in any layout; with a null layoutName only the second pass runs. A null id
	 * throws as soon as a menu is compared.
	 */
	public MenuModel findMenu(String layoutName, String id)
	{
		if (layoutName != null)
		{
			for (MenuModel m: menus)
			{
				if (layoutName.equals(m.getLayoutName()) && id.equals(m.getId()))
					return m;
			}
		}

		for (MenuModel m: menus)
		{
			if (id.equals(m.getId()))
				return m;
		}
		return null;
	}

	public Set<String> getAllowStrings()
	{
		return allowStrings;
	}
	
	public void load(Context context)
	{
		try
		{
			// Every asset whose name ends with sydalio_meta.xml is parsed, and its results are
			// merged into the same collections.
			String[] assets = context.getAssets().list("");
			if (assets != null)
			{
				for (String asset: assets)
				{
					if (asset.endsWith("sydalio_meta.xml"))
					{
						boolean opt = asset.equals("sydalio_meta.xml");

						// found is set before parsing, so it stays true even if this asset then
						// fails to parse.
						found = true;
						AppLog.logInfo("sydalio_meta found : " + asset);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(context.getAssets().open(asset));
						document.getDocumentElement().normalize();
						parseNodes(document.getDocumentElement().getChildNodes(), opt);
					}
				}
			}
			else
			{
			    // Runs only when the asset listing itself is null. A listing with no matching name
			    // logs nothing here and leaves found false. The return also skips the missing-data
			    // warnings below.
			    if(DeviceInfo.isFlutterPluginPresent()||DeviceInfo.isReactNativeModulePresent()){
                    AppLog.logWarn("Error 300 - No sydalio_meta.xml found. If your app is vanilla react native or flutter you can ignore this message else you need to use the Sydalio Plugin.");
                } else{
                    AppLog.logError("Error 300 - No sydalio_meta.xml found. Are you using the Sydalio Plugin?");
                }
                return;
			}
		}
		catch (Exception ex)
		{
			// An exception in any asset stops the loop, so later matching assets are not parsed,
			// but the warnings below still run on whatever was collected.
			AppLog.logError("Error 301 - Parsing of sydalio_meta.xml failed. Please clean and build your project again.");
		}

		if (allowStrings == null || allowStrings.size() <= 0)
            AppLog.logWarn("%s not found! Is the sydalio plugin running correctly?", "allow strings");

		if (modules == null || modules.size() <= 0)
            AppLog.logWarn("%s not found! Is the sydalio plugin running correctly?", "plugin versions");

		if (packageName == null)
            AppLog.logWarn("%s not found! Is the sydalio plugin running correctly?", "package name");
	}

	public Set<ProjectModule> getModules() {
		return modules;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public boolean isFound()
	{
		return found;
	}

	@Override
	public String toString()
	{
		return "SydalioMeta : allowStrings: " + allowStrings.size() + "; " +	"modules : " + modules.size() + " package name : " + packageName + ";";
	}
}
