/*
 * Builds the CurrentVersion properties file in the data directory from the environment's root,
 * data and log directories and from the first line of version.key under the root. An existing file
 * is loaded first, so keys it already holds keep their values. Only missing path and restriction
 * keys get defaults, while the three version keys are rewritten on every call. The merged set is
 * then stored back to the same file. I/O failures are logged through TWGOutput rather than thrown,
 * so a missing version.key leaves the file unwritten.
 */
package com.syrerio.twg.libs;

import com.syrerio.twg.log.TWGOutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class TWGCurrentVersionProperties {

	public static final String PROPFILE_NAME = "CurrentVersion";

	public static final String ROOT = "Root";
	public static final String SWDISTPK = "SwDistPk";
	public static final String SWPKINST = "SwPkInst";
	public static final String LOGDIR = "LogDir";
	public static final String DATADIR = "Data";
	public static final String SERVER_PROP = "ServerProp";

	public static final String RESTRICT_ANON_CMD_EXEC = "RestrictAnonCmdExec";
	public static final String RESTRICT_FILE_TRANSFER = "RestrictFileTransfer";
	public static final String RESTRICT_SOFTWARE_DISTRIBUTION = "RestrictSoftwareDistribution";
	public static final String LAST_RUN_VERSION = "LastRunVersion";
	public static final String VERSION = "Version";
	public static final String PROD_VERSION = "ProdVersion";
	public static final String PRODUCT = "Product";
	public static final String ZERO_VALUE = "0";

	public static void initialize() throws IOException {
		TWGOutput.println("TWGCurrentVersionProperties");

		Properties values = new Properties();
		String curver = TWGEnvironment.getDataDirectory() + File.separator
				+ PROPFILE_NAME;

		try {
			File propFn = new File(curver);

			InputStream prop_inp = null;

			// Each directory is made absolute and given exactly one trailing separator, because
			// the package paths below are built by plain string concatenation.
			File rootDir = new File(TWGEnvironment.getRootDirectory());
			String rootVal = rootDir.getAbsolutePath();
			if (!(rootVal.endsWith(File.separator))) {
				rootVal += File.separator;
			}

			File dataDir = new File(TWGEnvironment.getDataDirectory());
			String dataVal = dataDir.getAbsolutePath();
			if (!(dataVal.endsWith(File.separator))) {
				dataVal += File.separator;
			}

			File logDir = new File(TWGEnvironment.getLogDirectory());
			String logDirVal = logDir.getAbsolutePath();
			if (!(logDirVal.endsWith(File.separator))) {
				logDirVal += File.separator;
			}

			// When os.name contains OS/400, the computed paths are replaced by fixed ones, with
			// the log directory placed under a relative root.
			if (System.getProperty("os.name").indexOf("OS/400") >= 0) {
				rootVal = ".." + File.separator;
				dataVal = File.separator + "TivoliItdData" + File.separator;
				logDirVal = rootVal + "log" + File.separator;
			}

			// These are derived from the root value, so on OS/400 they also become relative paths.
			String swdistpkVal = rootVal + "SwDistPk" + File.separator;
			String swpkinstVal = rootVal + "SwPkInst" + File.separator;

			FileInputStream versionFn = new FileInputStream(rootVal
					+ "version.key");

			BufferedReader versionBr = new BufferedReader(
					new InputStreamReader(versionFn));

			// First line: "<version> <product version> <product name>"
			String prodInfo = versionBr.readLine();

			// The line must contain at least two spaces, and the product is everything after the
			// second one: "a b c d" gives version "a", product version "b" and product "c d".
			int idx = prodInfo.indexOf(" ");
			String versionVal = prodInfo.substring(0, idx);

			prodInfo = prodInfo.substring(idx + 1);
			idx = prodInfo.indexOf(" ");
			String prodVersionVal = prodInfo.substring(0, idx);

			String productVal = prodInfo.substring(idx + 1);

			// With no existing file, prop_inp stays null, and that is what selects the
			// full-default branch below.
			if (propFn.exists()) {
				prop_inp = new FileInputStream(curver);
				values.load(prop_inp);
			}

			TWGOutput.println("Init property values");

			String prev_server_version = null;
			// Stored values, including restriction flags already set, win over the computed
			// defaults; a missing restriction flag defaults to "0".
			if (prop_inp != null) {
				if (values.getProperty(DATADIR) == null) {
					values.put(DATADIR, dataVal);
				}
				if (values.getProperty(LOGDIR) == null) {
					values.put(LOGDIR, logDirVal);
				}
				if (values.getProperty(RESTRICT_ANON_CMD_EXEC) == null) {
					values.put(RESTRICT_ANON_CMD_EXEC, ZERO_VALUE);
				}
				if (values.getProperty(RESTRICT_FILE_TRANSFER) == null) {
					values.put(RESTRICT_FILE_TRANSFER, ZERO_VALUE);
				}
				if (values.getProperty(RESTRICT_SOFTWARE_DISTRIBUTION) == null) {
					values.put(RESTRICT_SOFTWARE_DISTRIBUTION, ZERO_VALUE);
				}
				if (values.getProperty(ROOT) == null) {
					values.put(ROOT, rootVal);
				}
				if (values.getProperty(SERVER_PROP) == null) {
					values.put(SERVER_PROP, dataVal);
				}
				if (values.getProperty(SWDISTPK) == null) {
					values.put(SWDISTPK, swdistpkVal);
				}
				if (values.getProperty(SWPKINST) == null) {
					values.put(SWPKINST, swpkinstVal);
				}
			} else {
				values.put(DATADIR, dataVal);
				values.put(LOGDIR, logDirVal);
				values.put(RESTRICT_ANON_CMD_EXEC, ZERO_VALUE);
				values.put(RESTRICT_FILE_TRANSFER, ZERO_VALUE);
				values.put(RESTRICT_SOFTWARE_DISTRIBUTION, ZERO_VALUE);
				values.put(ROOT, rootVal);
				values.put(SERVER_PROP, dataVal);
				values.put(SWDISTPK, swdistpkVal);
				values.put(SWPKINST, swpkinstVal);
			}
			// Version keys are always replaced, so the file reflects the version.key read on this
			// call.
			values.put(PROD_VERSION, prodVersionVal);
			values.put(PRODUCT, productVal);
			values.put(VERSION, versionVal);

			FileOutputStream fos = null;
			try {
				// A store failure is only logged and the method returns normally, while an
				// exception from fos.close falls to the outer catch.
				fos = new FileOutputStream(curver);
				values.store(fos, "CurrentVersion properties");
			} catch (IOException iox) {
				TWGOutput
						.println("TWGCurrentVersionProperties.initialize: Error writing file"
								+ iox.toString());
			} finally {
				if (fos != null) {
					fos.close();
				}
				if (prop_inp != null) {
					try {
						prop_inp.close();
					} catch (IOException iox) {
						TWGOutput
								.println("TWGCurrentVersionProperties.initialize: Error closing file"
										+ iox.toString());
					}
				}
				prop_inp = null;
			}
		} catch (IOException iox) {
			TWGOutput
					.println("TWGCurrentVersionProperties.initialize: Error loading file"
							+ iox.toString());
		}
		TWGOutput.println("TWGCurrentVersionProperties");
	}
}
