/*
 * Holds one plugin module's name and version, both starting as empty strings.
 */
package app.internal;

public class ProjectModule
{
	public String version = "";
	public String name = "";
	
	@Override
	public String toString() 
	{
		return "ProjectModule: " + "name = " + name + "; " + "version = " + version + ";";
	}
}
