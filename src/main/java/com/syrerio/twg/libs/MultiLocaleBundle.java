package com.syrerio.twg.libs;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to access resource bundles for multiple locales from
 * within a single Java application.  Use this class in place of
 * ResourceBundle.
 *
 * &lt;localeBundleName&gt;.properties files contain locale independent strings
 * for language independent components.
 *
 * &lt;localeBundleName&gt;_&lt;languageCode&gt;.properties files contain
 * language specific strings.
 *
 * &lt;localeBundleName&gt;_&lt;languageCode&gt;_&lt;countryCode&gt;.properties
 * files contain language specific strings that also have a country specific
 * nature.
 *
 * An example set of file names may look like: <pre>
 * Mybundle.properties
 * Mybundle_fr.properties
 * Mybundle_en_US.properties</pre>
 *
 * Based on the default Locale <i><b>and</b></i> the Locale passed to the
 * various getString() methods, this bundle will have the ability to generate
 * Locale specific strings, for example: <pre>
 * MultiLocaleBundle menulab = new MultiLocaleBundle("menulabels");
 * menulab.getString(Locale.US, "quit");
 * ...
 * menulab.getString(Locale.FRENCH, "quit"); </pre>
 *
 * When no bundle for a requested language other than the default one can be
 * found, the en_US bundle is used instead of the default locale's bundle.
 * If loading fails, the default locale's bundle is used.
 */
public class MultiLocaleBundle
{

	/**
	 * The base name passed to ResourceBundle for every locale lookup.
	 */
	private String bname; // Basename for the bundle.
	private ResourceBundle def; // Bundle for default locale.
	private String last_loc_lang, last_loc_country,
	def_loc_lang, def_loc_country; // 2 Letter language descriptions.
	private ResourceBundle last_bundle; // Last bundle accessed.

	// Bundles shared by name.

	private static Hashtable shared_bundles = new Hashtable();

	/**
	 * Creates a new MutliLocaleBundle based on a bundle name.
	 * @param bundle_name  The name of the bundle file, minus the
	 *   locale extension, to open.
	 * @exception MissingResourceException  If the bundle could not be loaded.
	 */

	public MultiLocaleBundle(String bundle_name) throws MissingResourceException
	{
		// If the default-locale bundle cannot be loaded, the constructor throws, so no instance
		// exists without def.
		bname = bundle_name;

		Locale defloc = Locale.getDefault();
		def = getResourceBundle(bname, defloc);
		def_loc_lang = defloc.getLanguage();
		def_loc_country = defloc.getCountry();
		// A null country becomes two spaces so the equals checks in the cache lookup cannot fail
		// on null.
		if (def_loc_country == null){
		  def_loc_country = "  ";
		}
		// The cache starts as the default locale, so default-locale requests need no lookup.
		last_loc_lang = def_loc_lang;
		last_loc_country = def_loc_country;
		last_bundle = def;
	}

	/**
	 * Gets the ResourceBundle for the passed in Locale.
	 * @param loc  Locale for which ResourceBundle will be retrieved.
	 * @return ResourceBundle object for the locale.
	 */

	public synchronized ResourceBundle GetBundleForLocale(Locale loc)
	{
		// Synchronized because the three last_* fields must be read and updated together.
		String lang = loc.getLanguage();
		String cntry = loc.getCountry();
		if (cntry == null) {
		  cntry = "  ";
		}

		// Reuse the last bundle when the locale is unchanged.
		if(last_loc_lang.equals(lang) &&
		   last_loc_country.equals(cntry))
			return last_bundle;

		ResourceBundle rb = null;

		try {
			// When no bundle matches, ResourceBundle.getBundle can fall back to the default
			// locale's bundle. def.equals is identity here, since ResourceBundle does not override
			// equals.
			rb = getResourceBundle(bname, loc);
			// If the lookup fell back to the default locale's bundle
			// for another language, use US English instead.

			if (!def_loc_lang.equals(lang) && (def.equals(rb)))
				rb = getResourceBundle(bname, Locale.US);
		}
		catch(MissingResourceException e) {
			// This is also reached when the US English lookup throws, so callers always get some
			// bundle.
			rb = def;
		}

		// The cache is updated even after a fallback, so a repeat request for this locale skips
		// the lookup.
		last_loc_lang = lang;
		last_loc_country = cntry;
		last_bundle = rb;

		return rb;
	}

	/**
 	 * Gets string from resource bundle for given Locale.
     * @param loc  Valid Locale for which string will be retrieved.
	 * @param sname  Name of string to load.
	 * @return  String from resource bundle with the appropriate locale.
     * @exception MissingResourceException  If the bundle for the locale
     * does not contain the string sname.
	 */

	public final String getString(Locale loc, String sname)
		throws MissingResourceException {
		ResourceBundle rb = GetBundleForLocale(loc);
		// Throws MissingResourceException when the key is absent from the chosen bundle.
		return rb.getString(sname);
	}

	/**
	 * Gets string from resource bundle for given Locale but does not throw
     * MissingResourceException.
     * @param loc  Valid Locale for which string will be retrieved.
	 * @param sname  Name of string to load.
	 * @param def_val  String which will be returned if string cannot be
	 * retrieved.
	 * @return  String from resource bundle for the appropriate locale,
	 * or the String passed in as def_val if the bundle does not contain
	 * the string sname.
	 */

	public final String getString(Locale loc, String sname, String def_val) {
		ResourceBundle rb = GetBundleForLocale(loc);

		try {
			return rb.getString(sname);
		} catch(MissingResourceException mrx) {
			return def_val;
		}
	}

	/**
	 * Gets the name of the resource bundle.
     * @return  Name of the resource bundle.
	 */

	public String BundleName() {
		return bname;
	}

	/**
	 * Gets the shared MultiLocaleBundle with the given name, creating a new
	 * one if none exists.
     * @param bundle_name  Name of the bundle.
	 * @return  MultiLocaleBundle, either exists or created if necesary.
     * @exception MissingResourceException  If the bundle could not be loaded.
	 */

	public static MultiLocaleBundle getSharedBundle(String bundle_name)
		throws MissingResourceException {
		//find if a bundle with this name is shared already

		MultiLocaleBundle bund =
			(MultiLocaleBundle)shared_bundles.get(bundle_name);

		// Lookup and insertion are separate Hashtable calls.
		if(bund == null) {
			//create new shared bundle
			bund = new MultiLocaleBundle(bundle_name);
			// The bundle is stored only after the constructor has succeeded.
			shared_bundles.put(bundle_name, bund);
		}

		return bund;
	}

	/**
	 * Removes the given MultiLocalBundle from the list of shared bundles.
     * @param bundle_name  Name of the bundle which will be removed.
	 */

	public static void removeSharedBundle(String bundle_name) {
		// Instances already handed out stay usable. Only later getSharedBundle calls create a new
		// one.
		shared_bundles.remove(bundle_name);
	}

	
	/**
	* Get ResourceBundle using the specified Locale.
	* This method allows specialized MultiLocaleBundle subclasses to
	* specify how ResourceBundles should be retrieved for the locale.
	* @param bundle_name  Name of the bundle to load.
	* @param defloc       Locale which will be used to load the bundle.
	* @return ResourceBundle object which was loaded with the given Local.
	* @exception MissingResourceException  If the bundle could not be loaded.
	*/

	protected ResourceBundle getResourceBundle(String bundle_name, Locale defloc)
		throws MissingResourceException {
		//default behavior -- subclasses may override
		return getResourceBundle(bundle_name, defloc, null);
	}

	/**
	* Get ResourceBundle using the specified Locale and ClassLoader.
	* This method allows specialized MultiLocaleBundle subclasses to
	* specify how ResourceBundles should be retrieved for the locale.
	* When the ClassLoader is null, the default lookup is used.
	*
	* @param bundle_name  Name of the bundle to load.
	* @param defloc       Locale which will be used to load the bundle.
	* @param classLoader  ClassLoader to use when loading the bundle.
	* @return ResourceBundle object which was loaded with the given Locale,
	*   accessible using the ClassLoader.
	* @exception MissingResourceException  If the bundle could not be loaded.
	*/

	protected ResourceBundle getResourceBundle(String bundle_name, Locale defloc, ClassLoader classLoader)
		throws MissingResourceException {
		ResourceBundle rb = null;

		// A null loader uses the two-argument getBundle, which resolves against the caller's class
		// loader.
		if ( classLoader != null ) {
			rb = ResourceBundle.getBundle(bundle_name, defloc, classLoader);
		} else {
			rb = ResourceBundle.getBundle(bundle_name, defloc);
		}

		return rb;
	}

	/**
	 * This method is used by specialized bundle subclasses to check if an
	 * existing bundle with the given bundle name exists.
	 * @param bundle_name      Name of the MultiLocaleBundle to fetch.
	 * @return the MultiLocaleBundle if it exists, null if not
	 */

	protected static MultiLocaleBundle getSharedBundleIfExists(String bundle_name) {
		//find if a bundle with this name is shared.
		MultiLocaleBundle bund =
			(MultiLocaleBundle)shared_bundles.get(bundle_name);

		// Returns null when nothing is registered. Unlike getSharedBundle, it never creates a
		// bundle.
		return bund;
	}

	/**
	 * This method is used by specialized bundle subclasses to store a
	 * MultiLocaleBundle in the list of bundles.  This should only be used
	 * internally.
     * @param bundle_name   Name of the MultiLocaleBundle to store.
     * @param bund          MultiLocaleBundle to store.
	 */

	protected static void putSharedBundle(String bundle_name, MultiLocaleBundle bund) {
		// Replaces any bundle already stored under the same name.
		shared_bundles.put(bundle_name, bund);
	}

}
