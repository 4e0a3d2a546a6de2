package com.syrerio.twg.libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A small utility class to parse the command line arguments of an
 * application. The raw command line arguments are parsed using the Unix
 * conventions for switches and arguments. Both single character and two
 * character (i.e. --) switches are supported. The format of the command line
 * takes the form below: <br>
 * <br>
 * java &lt;command class&gt; &lt;switch&gt; &lt;parm&gt; &lt;argument 1&gt;
 * &lt;argument 2&gt; ... <br>
 * <br>
 * where switch can be a sequence of single character switches
 * such as <i>-abcd</i> or a single switch and the following parameter "<i>-m /usr/local/data.st</i>",
 * or a single dual character switch identified by an initial "--" as in "<i>--myparm /var/xdr/rope.pp</i>".
 * When a sequence of single character switches is followed by a parameter, the
 * parameter belongs to the last switch of the sequence.
 * The arguments "&lt;argument 1&gt;" are then collected into a list.<br>
 * <br>
 * There are two constructors for this class. The first parses a set of
 * Strings that are supplied explicitly, such as the <i>main</i> <i>args</i>.
 * The second additionally accepts a Map of alternative names for dual
 * character switches.<br>
 * <br>
 * IMPORTANT:<br>
 * The switch elements of the command line are considered (once parsed) to be
 * case INSENSITIVE, they are stored in lower case. However, the parm, if there
 * is one, is considered to be case SENSITIVE!<br>
 * For example, the switches -Nnse will be parsed as:<br>
 * <i>|n|s|e|</i><br>
 * while --verbose and --VERBOSE will both be<br>
 * <i>|verbose|</i><br>
 * Parms, however, are kept as given, i.e. the command <br>
 * <i>-Nnse rope /var/xdr/rope.st</i><br>
 * will be parsed as<br>
 * <i>|n|s|e| with |e| = "rope" <br>
 * and the lone argument "/var/xdr/rope.st"</i><br>
 * @see java.lang.Object
 * @see java.lang.String
 */

public class ArgumentParser
{
	/**
	 * A HashMap used to store the switches and their parms, keyed by the
	 * lower case switch
	 */
	private HashMap argMap;

	/**
	 * A list to hold the arguments themselves. Trailing and beginning blanks
	 * are NOT removed from the arguments.
	 */
	protected ArrayList loneArgLst;

	/**
	 * A Set of switches only. Only to be used by the getSwitch method
	 */
	protected Set switchSet = null;

	/**
	 * An Iterator for the switches only. Only to be used by the getSwitch method
	 */
	protected Iterator switchIt = null;

	/**
	 * Constructor without alternative names for dual character switches.
	 * Switches are looked up without their leading dashes and in any case:
	 * 
	 * <code>
	 * myparser = new ArgumentParser(new String[] {"-n", "mypart"});
	 * bool = myparser.containSwitch("n");
	 * bool = myparser.containSwitch("N");
	 * </code>
	 * 
	 * @param argList
	 *          the arguments to be parsed
	 */
	public ArgumentParser(String[] argList)
	{
		// An empty map means no dual character switch is renamed.
		this(argList, new HashMap(0));
	}

	/**
	 * Constructor with alternative names for dual character switches. This
	 * constructor requires an additional parm, a Map, which gives the mapping as
	 * (fullSwitch, replacementSwitch). When "--fullSwitch" is found on the
	 * command line (compared in lower case), it is stored under the replacement
	 * switch, which is converted to lower case as well.
	 * 
	 * @param argList
	 *          the arguments to be parsed
	 * @param dualSwitchLst
	 *          A Map used to hold mappings from dual character switches like
	 *          "--data" to the switch they are stored under.
	 */
	public ArgumentParser(String argList[], Map dualSwitchLst)
	{
		// After the letter loop below, this holds the last letter of the group, so a following
		// parm goes to that letter: "-abc file" stores c = "file".
		char[] currSwitch = new char[1]; // used for single char switches
		String currSwitchLn = null; // used for whole switch string
		int i;
		int swIdx;

		loneArgLst = new ArrayList();

		/*
		 * Now process each argument. If it does not start with a '-', then it must
		 * go into the arguments list. If it starts with '--' then its a dual
		 * character switch so put the next parm as the parameter, if there is
		 * one. If it starts with a single '-' then one or more switches
		 * follows, with optional parameters. The switches can't be distinguished
		 * (i.e. -one or -o -n -e make no difference). Add all the switches to the
		 * map with an add parm.
		 */
		argMap = new HashMap(argList.length);
		// A switch that is the last element makes argList[i + 1] throw. The catch below then ends
		// the loop, and the switch is already stored with a null parm.
		for (i = 0; i < argList.length; i++)
		{
			try
			{

				/*
				 * Is it a full character switch? If so, look for possible alternative
				 * switch. If an alternative exists use it in place of the full
				 * command line
				 */
				if (argList[i].startsWith("--"))
				{
					// A bare "--" gives the empty string as the switch key.
					currSwitchLn = argList[i].substring(2).toLowerCase();
					if (dualSwitchLst.containsKey(currSwitchLn))
					{
						currSwitchLn = ((String) dualSwitchLst.get(currSwitchLn)).toLowerCase();
					}
					// Store the switch with a null parm first, so containSwitch is true even
					// without a parm. A repeated switch replaces the earlier parm.
					argMap.put(currSwitchLn, null);
					/* Take next arg as parm too if it doesn't start with a '-' */
					if (!argList[i + 1].startsWith("-"))
					{
						// Any next element not starting with '-' is taken as the parm. A lone
						// argument placed right after a switch therefore becomes that switch's
						// parm.
						argMap.put(currSwitchLn, argList[i + 1]);
						i++; // Don't process this agrs again
					}
				}

				/* Is it a single character switch? */
				else if (argList[i].startsWith("-"))
				{
					currSwitchLn = argList[i].substring(1).toLowerCase();
					/* Put all the single switches on the list */
					for (swIdx = 0; swIdx < currSwitchLn.length(); swIdx++)
					{
						currSwitch[0] = currSwitchLn.charAt(swIdx);
						// A new String is made each time because currSwitch is reused for every
						// letter.
						argMap.put(new String(currSwitch), null);
					}
					/* Take next arg as parm too if it doesn't start with a '-' */

					if (!argList[i + 1].startsWith("-"))
					{
						// Only the last letter of the group receives the parm.
						argMap.put(new String(currSwitch), argList[i + 1]);
						i++; // Don't process this agrs again
					}
				}

				/* So it isn't a switch. Then it must be an argument */
				else
				{
					// Lone arguments keep their command line order and are stored unchanged.
					loneArgLst.add(argList[i]);
				}
			}
			catch (ArrayIndexOutOfBoundsException ae)
			{
				/*
				 * If arrary bound exception was thrown, its because a switch was the last
				 * arg on the line. Thus, there is no parm to take and parsing ends
				 */
				break;
			}
			catch (NullPointerException e)
			{
				/*
				 * A null argument or a null alternative switch, so skip it
				 */
				continue;
			}
		}

	}

	/**
	 * Returns the string parm of a given switch. The switch is case
	 * INSENSITIVE.
	 * 
	 * @param cmdSwitch
	 *          a string holding the command line switch, without any dashes, used
	 *          to retrieve the parmater for the switch
	 * @return a string containing the parm for the switch. If there was no parm
	 *         for a switch then a null is returned.
	 */
	public String getSwitchArg(String cmdSwitch)
	{
		Object switchArg;

		// Returns null both for an absent switch and for a switch given without a parm; use
		// containSwitch to tell them apart.
		switchArg = argMap.get(cmdSwitch.toLowerCase());
		return (String) switchArg;
	}

	/**
	 * Returns the normalized switches found on the command line one at a time.
	 * Normalized means that all the switches are converted to lower case. No
	 * switches are specified. You simply ask for one and then get it. Repeat call
	 * until a null is returned. Calls from separate source may conflict since
	 * there is one instance variable supporting this.
	 * 
	 * @return the next normalized switch. If no more switches or empty, null.
	 */
	public String getSwitch()
	{
		// Order follows the HashMap, not the command line. After a null is returned the state is
		// cleared, so the next call starts a fresh pass.
		if (switchSet == null)
		{
			switchSet = argMap.keySet();
			switchIt = switchSet.iterator();
		}

		String sw = null;
		if (this.switchIt.hasNext() == true)
		{
			sw = (String) switchIt.next();
		}
		else
		{
			// No more switches, so reset for the next round of calls
			switchSet = null;
			switchIt = null;
		}
		return sw;
	}

	/**
	 * Looks to see if a switch appears on the command line. The switch is case
	 * INSENSITIVE.
	 * 
	 * @param cmdSwitch
	 *          a string holding the switch without any leading dashes to check
	 *          for existance
	 * @return true if the switch did appear on the command line. Otherwise,
	 *         false.
	 */
	public boolean containSwitch(String cmdSwitch)
	{
		// Keys are stored in lower case, so lower casing the query makes the lookup case
		// insensitive.
		return argMap.containsKey(cmdSwitch.toLowerCase());
	}

	/**
	 * Returns the nth argument of the command line that is neither a switch nor
	 * the parm of a switch. Arguments are considered to be anything that does
	 * not start with a dash. The count starts a 0.
	 * 
	 * @param index
	 *          a number between 0 and n that holds the index of the nth argument.
	 * @return a string containing the argument at position n counting from 0
	 */
	public String getLoneArgument(int index)
	{
		// An index outside 0..getLoneArgumentCount()-1 throws IndexOutOfBoundsException from
		// ArrayList.
		String s = (String) loneArgLst.get(index);
		return s;
	}

	/**
	 * Returns the number of lone arguments given on the command line. Thus, if
	 * the command line was -n soapy test1 test2 test3 the count returned would be
	 * three (3).
	 * 
	 * @return the number of lone arguments
	 */

	public int getLoneArgumentCount()
	{
		return loneArgLst.size();
	}

}
