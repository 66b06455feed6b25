/*
 * Wraps an AutopassJ client to inspect and install product licenses, keeping one shared instance
 * for the core product and one for the SOM product, which differ only in the PDF file name they
 * pass to AutopassJ. Each instance asks AutopassJ for its license set. init derives whether an
 * instant-on license governs and how many days it has left, the warning methods compare those days
 * with a threshold, and the info methods format a readable summary per license. main is the
 * command-line entry point: it picks an instance from the -som flag and the MWFM_ETC and MWFM_VAR
 * system properties, then reports status, adds a license file or opens the AutopassJ UI, and
 * reports the outcome through the exit code.
 */
package com.hp.ov.activator.license;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.AutopassJUI;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.ui.UIManager;
import com.hp.ov.activator.util.Pair;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * It takes a relative location for the AutoPass PDF file and the AutoPass license file, and the
 * data directory of the AutoPass client database as parameters during constructing.
 *
 */
public final class licenseManager
{
	/**
	 * Settings handed to the AutopassJ constructor; built once per instance and not changed
	 * afterwards in this class.
	 */
	private Properties autopassJProperties = null;
	private AutopassJ autopassJ = null;
	private AutopassJUI autopassJUI = null;

	/**
	 * PDF file names resolved under <etc>/config: the first is used by the core instance, the
	 * second by the SOM instance.
	 */
	private static final String corePdfName = "F7wSsMmyZ.txt";
	private static final String somPdfName = "LicSOM.txt";

	/**
	 * Set by init: true only when the last license listed is instant-on and no permanent license
	 * is present. It is read by usingInstantOnLicense, checkForWarning and getIODays.
	 */
	private boolean runningWithInstantOn;
	/**
	 * One instance per product, created lazily under the class lock by getInstance and
	 * getSOMInstance and never reset here.
	 */
	private static licenseManager coreLicMgrInstance;
	private static licenseManager somLicMgrInstance;
	/**
	 * Days left on the last instant-on license init saw; it keeps its previous value (0 before any
	 * call) when no instant-on license is reported.
	 */
	private int ioDaysRemaining;
	/**
	 * Static and rewritten by every constructor call, so once both instances exist they hold the
	 * paths of the one built last; getLicenseInfo(lm, pdfFileName) reads installPath from here.
	 */
	private static String installPath = null;
	private static String installPathData = null;

	/**
	 * With separator '/', etc dir E and var dir V give AutopassJ the PDF E/config/<pdf>, the
	 * license file E/config/license.txt and the data dir V/run. If AutopassJ rejects the settings,
	 * AutoPass is shut down and the error is printed, and the constructor returns normally with
	 * autopassJ still null.
	 */
	private licenseManager(
		final String etcDirPath,
		final String varDirPath,
		final String pdfFileName
	) throws licenseException {
		// Prepares Activator install path, config path, etc for the AutoPass PDF file
		// and license file
		installPath = etcDirPath + File.separator + "config";
		installPathData = varDirPath + File.separator + "run";
		final String pdfPath = installPath + File.separator + pdfFileName;
		final String licensePath = installPath + File.separator + "license.txt";

		// Sets the properties: AutoPass data dir, AutoPass license file, AutoPass PDF file path
		autopassJProperties = new Properties();
		autopassJProperties.setProperty( "autopassj.data.dir", installPathData );
		autopassJProperties.setProperty( "autopassj.license.file", licensePath );
		autopassJProperties.setProperty( "autopassj.pd.file.path", pdfPath );

		// Initializes an instance of AutoPassJ
		try
		{
			autopassJ = new AutopassJ( autopassJProperties );
		}
		catch ( AutopassJException e )
		{
			AutopassJ.exitAutoPass();
			System.out.println( "AutoPass exception: " + e.getAutopassJErrorDetails().getCustomMessage() );
		}

	} // end of constructor

	/**
	 * Returns the core-product manager; the paths matter only on the first call, and later calls
	 * get the same object whatever they pass.
	 */
	public static final synchronized licenseManager
	getInstance(
		final String etcDirPath,
		final String varDirPath
	) throws licenseException {
		if ( coreLicMgrInstance == null ) {
			coreLicMgrInstance = new licenseManager( etcDirPath, varDirPath, corePdfName );
		}
		return coreLicMgrInstance;
	}

	/**
	 * Same lazy single-instance rule as getInstance, but with the SOM PDF name and a separate
	 * instance.
	 */
	public static final synchronized licenseManager
	getSOMInstance(
		final String etcDirPath,
		final String varDirPath
	) throws licenseException {
		if ( somLicMgrInstance == null ) {
			somLicMgrInstance = new licenseManager( etcDirPath, varDirPath, somPdfName );
		}
		return somLicMgrInstance;
	}

	/**
	 * Reloads the license set and recomputes the instant-on state; fields are not reset first. The
	 * last license listed decides runningWithInstantOn, so types [0, 2] end false. A permanent
	 * license (type 1) anywhere forces false afterwards: [1, 0 with 45 days] ends false with
	 * ioDaysRemaining 45.
	 */
	private final void init() throws licenseException
	{
		boolean nonIOopt = false;
		final Lock l = new Lock();

		try
		{
			final ArrayList< License > liclist = this.autopassJ.reportLicenseSet( l, false );

			for ( final License license:liclist )
			{
				// password type 0 is instant on, 1 is permanent
				this.runningWithInstantOn = license.getPasswordType() == 0;

				if ( license.getPasswordType() == 1 )
				{
					nonIOopt = true;
				}

				if ( this.runningWithInstantOn )
				{
					this.ioDaysRemaining = license.getIODaysRemaining();
				}
			}

			if ( nonIOopt )
			{
				this.runningWithInstantOn = false;
			}

		}
		catch ( AutopassJException e )
		{
			// On failure, the retry with the second argument true is used only to detect an
			// expired instant-on license. Negative days raise the expiry message, which is a
			// licenseException and so passes the inner catch. Otherwise the original failure is
			// reported as message 113, and a failure of the retry itself is ignored.
			try
			{
				final ArrayList< License > liclist = this.autopassJ.reportLicenseSet( l, true );

				for ( final License license:liclist )
				{
					if ( license.getPasswordType() == 0 )
					{
						ioDaysRemaining = license.getIODaysRemaining();

						if ( license.getIODaysRemaining() < 0 )
						{
							throw new licenseException( MsgHandler.getString( "307", "Your instant on license has expired. Please contact HP Support." ) ); //NLS
						}
					}
				}

			}
			catch ( AutopassJException e1 )
			{
			}

			throw new licenseException( MessageFormat.format( MsgHandler.getString( "113", "Get License status failed: {0}" ), e.getAutopassJErrorDetails().getCustomMessage() ) ); //NLS
		}
	}

	/**
	 * Reflects the last init call, which only the warning methods and main trigger; before that it
	 * is false.
	 */
	public final boolean
	usingInstantOnLicense()
	{
		return this.runningWithInstantOn;
	}

	/**
	 * Each printNDayWarning refreshes the license state through init and returns a message, or
	 * null when no warning applies.
	 */
	public final String
	print30DayWarning() throws licenseException
	{
		return checkForWarning( 30 );
	}

	public final String
	print60DayWarning() throws licenseException
	{
		return checkForWarning( 60 );
	}

	public final String
	print90DayWarning() throws licenseException
	{
		return checkForWarning( 90 );
	}

	public final String
	print120DayWarning() throws licenseException
	{
		return checkForWarning( 120 );
	}

	/**
	 * Warns only for instant-on licenses with remaining days in 1..warnWhen. With 45 days left,
	 * thresholds 60, 90 and 120 give text but 30 gives null, and 0 days gives null for every
	 * threshold.
	 */
	private final String
	checkForWarning(
		final int warnWhen
	) throws licenseException
	{
		String text = null;

		init();

		if ( this.runningWithInstantOn && 0 < this.ioDaysRemaining && this.ioDaysRemaining <= warnWhen )
		{
			text = MessageFormat
					.format( MsgHandler.getString( "11", "Instant on license will expire in {0} days." ), Integer.toString( this.ioDaysRemaining ) ); //NLS
		}
		return text;
	}

	/**
	 * Builds one pair per reported license, each part ending in a newline. The left part is a
	 * localized summary: the type, plus the expiry date and days left for instant-on. The right
	 * part is the decrypted license text. An AutopassJException is swallowed and yields the pairs
	 * built before it, or an empty list if the report itself fails.
	 */
	public final List< Pair< String, String > >
	licenseInfoPairs() {
		final List< Pair< String, String > > infoPairs = new ArrayList<>();

		final Lock l = new Lock();
		try
		{
			final ArrayList< License > liclist = this.autopassJ.reportLicenseSet( l, false );

			for ( final License license:liclist )
			{
				final StringBuilder infoSB = new StringBuilder();
				final StringBuilder licSB = new StringBuilder();

				infoSB.append( MsgHandler.getString( "1", "License Type: " ) ); //NLS
				switch ( license.getPasswordType() )
				{
					case 0:
						infoSB.append( MsgHandler.getString( "4", "Instant On" ) ); //NLS
						infoSB.append( "\n" ); //NLS
						infoSB.append( MsgHandler.getString( "6", "Expiration Date: " ) ); //NLS
						// The expiry value is multiplied by 1000 into the milliseconds Date
						// expects, so it is read as seconds since the epoch; it is shown in the
						// default locale's medium date style.
						infoSB.append( DateFormat.getDateInstance( DateFormat.MEDIUM ).format( new Date( license.getExtExpiryDate() * 1000L ) ) );
						infoSB.append( "\n" ); //NLS
						infoSB.append( MsgHandler.getString( "7", "Days Remaining: " ) ); //NLS
						infoSB.append( license.getIODaysRemaining() );
						infoSB.append( "\n" ); //NLS
						break;
					case 1:
						infoSB.append( MsgHandler.getString( "2", "Permanent" ) ); //NLS
						infoSB.append( "\n" ); //NLS
						break;
					case 2:
						infoSB.append( MsgHandler.getString( "3", "Temporary" ) ); //NLS
						infoSB.append( "\n" ); //NLS
						break;
					case 3:
						infoSB.append( MsgHandler.getString( "5", "Evaluation" ) ); //NLS
						infoSB.append( "\n" ); //NLS
						break;
					default:
						infoSB.append( MsgHandler.getString( "114", "Undefined license type!" ) ); //NLS
						infoSB.append( "\n" ); //NLS
						break;
				}

				licSB.append( license.getDecryptedLicense() );
				licSB.append( "\n" ); //NLS

				infoPairs.add( new Pair< String, String >( infoSB.toString(), licSB.toString() ) );
			}

		}
		catch ( AutopassJException e )
		{
		}

		return infoPairs;

	} // licenseInfoPairs

	/**
	 * Returns normally when AutopassJ can report the license set and wraps any AutopassJException
	 * into message 115; the report itself is discarded.
	 */
	public final void
	checkRuntimeLicense() throws licenseException
	{
		final Lock l = new Lock();
		try
		{
			this.autopassJ.reportLicenseSet( l, false );
		}
		catch ( AutopassJException e )
		{
			throw new licenseException( MessageFormat.format( MsgHandler.getString( "115", "License check failed. {0}" ), e.getAutopassJErrorDetails()
					.getCustomMessage() ) ); //NLS
		}
	}

	/**
	 * Installs the instant-on license, then in interactive mode opens the AutopassJ UI and blocks
	 * the calling thread. Errors are printed to standard output and never thrown.
	 */
	public final void
	updateLicense(
		final boolean silent
	) {
		try
		{
			this.autopassJ.installInstantOnLicense();

			if ( !silent )
			{
				this.autopassJUI = new AutopassJUI( this.autopassJ );
				this.autopassJUI.UIManager();

				UIManager.getDisplayFrame().addWindowListener( new TrackAutopassUIClosing() );

				// Nothing notifies this object, so in practice the wait lasts until the JVM exits,
				// which TrackAutopassUIClosing triggers when the UI frame closes.
				final Object obj = new Object();
				synchronized ( obj )
				{
					obj.wait();
				}
			}
		}
		catch ( final AutopassJException ape )
		{
			System.out.println( MessageFormat.format( MsgHandler.getString( "116", "Update license failed: {0}" ), ape.getAutopassJErrorDetails()
					.getCustomMessage() ) ); //NLS
		}
		catch ( final Exception e )
		{
			System.out.println( "EXCEPTION" + e.getMessage() ); //NLS
		}
	}

	/**
	 * Listener on the AutopassJ display frame whose only action is ending the JVM with status 0
	 * once the frame has closed; updateLicense depends on it to end its wait.
	 */
	public class TrackAutopassUIClosing implements WindowListener
	{

		@Override
		public void windowOpened( WindowEvent e )
		{
		}

		@Override
		public void windowClosing( WindowEvent e )
		{
		}

		@Override
		public void windowClosed( WindowEvent e )
		{
			System.exit( 0 );
		}

		@Override
		public void windowIconified( WindowEvent e )
		{
		}

		@Override
		public void windowDeiconified( WindowEvent e )
		{
		}

		@Override
		public void windowActivated( WindowEvent e )
		{
		}

		@Override
		public void windowDeactivated( WindowEvent e )
		{
		}

	}

	public static void
	main(
		final String[] args
	) {
		try
		{
			String f = null;
			boolean silent = false;
			boolean fgiven = false;

			// Check if this is installation for SOM
			boolean is_SOM_license = false;
			final String SOM_OPTION = "-som";
			for ( int i = 0; i < args.length; i++ ) {
				if ( args[ i ].equals( SOM_OPTION ) ) {
					is_SOM_license = true;
				}
			}

			final licenseManager lm;
			if ( is_SOM_license ) {
				lm = licenseManager.getSOMInstance( System.getProperty( "MWFM_ETC" ), System.getProperty( "MWFM_VAR" ) );
			}
			else {
				lm = licenseManager.getInstance( System.getProperty( "MWFM_ETC" ), System.getProperty( "MWFM_VAR" ) );
			}

			// Report mode. With -ioDays as the second or third argument it prints only the compact
			// instant-on status, otherwise the full summary for the chosen product. A
			// licenseException from init reaches the outer catch and exit code 1.
			if ( args.length > 0 && args[0].equals( "0" ) )
			{
				lm.init();
				if ( args.length > 1 && args[1].equals( "-ioDays" ) || args.length > 2 && args[2].equals( "-ioDays" ) )
				{
					System.out.println( getIODays( lm ) );
					System.exit( 0 );
				}

				if ( is_SOM_license  ) {
					System.out.println( getSOMLicenseInfo() );
				}
				else {
					System.out.println( getLicenseInfo() );
				}

				System.exit( 0 );
			}

			if ( args.length > 0 && args[0].equals( "1" ) )
			{
				silent = true;
			}

			// The file must exist before AutopassJ is asked to add it; a missing file or an
			// AutopassJ error exits with 1 before updateLicense runs.
			if ( args.length == 2 && args[0].equals( "-f" ) || args.length == 3 && args[0].equals( "-f" ) )
			{
				f = args[1].trim();
				final File lic = new File( f );
				if ( !lic.exists() )
				{
					System.err.println( MessageFormat.format( MsgHandler.getString( "353", "The license file {0} does not exist." ), f ) ); //NLS
					System.exit( 1 );
				}
				try
				{
					lm.addLicenseFrom( f );
				}
				catch ( AutopassJException ape )
				{
					System.err.println( MessageFormat.format( MsgHandler.getString( "117", "licenseManager: {0}" ), ape.getMessage() ) ); //NLS
					System.exit( 1 );
				}
				silent = true;
				fgiven = true;
			}

			// updateLicense catches its own exceptions, so an error it prints still leads to exit
			// 0 here.
			try
			{
				lm.updateLicense( silent );
				if ( fgiven )
				{
					System.out.println( MsgHandler.getString( "354", "Update license successfully!" ) ); //NLS
				}
				System.exit( 0 );
			}
			catch ( final Throwable t )
			{
				System.exit( 1 );
			}
		}
		catch ( final licenseException e )
		{
			// Failures in construction, init or the -f path's license exception land here; the
			// message is printed before the final exit with 1.
			System.out.println( MessageFormat.format( MsgHandler.getString( "117", "licenseManager: {0}" ), e.getMessage() ) ); //NLS
		}

		System.exit( 1 );

	} // end of main

	private void
	addLicenseFrom(
		final String f
	) throws AutopassJException {
		this.autopassJ.addLicenseFromFile( f, false );
	}

	/**
	 * Formats the status as instantOn:days, for example true:45, or false:- when no instant-on
	 * license governs; this is the colon form licenseCache.parseIODays splits. It reads the fields
	 * init sets, so main calls init first.
	 */
	private static String
	getIODays(
		final licenseManager lm
	) throws licenseException {

		final StringBuilder info = new StringBuilder();
		info.append( lm.runningWithInstantOn );
		info.append( ":" ); //NLS
		info.append( lm.runningWithInstantOn ? lm.ioDaysRemaining : "-" ); //NLS

		return info.toString();

	} // getIODays


	/**
	 * Lists the PDF path and install path, then only the left, summary half of each license pair;
	 * the decrypted license text is left out.
	 */
	private static String
	getLicenseInfo(
		final licenseManager lm, String pdfFileName
	) throws licenseException {

		final StringBuilder info = new StringBuilder();

		final String pdfPath = installPath + File.separator + pdfFileName;
		final String pd_str = MessageFormat.format( MsgHandler.getString( "118", "AutoPass PDF: {0}" ), pdfPath ); //NLS
		final String install_path_str = MessageFormat.format( MsgHandler.getString( "119", "AutoPass InstallPath: {0}" ), installPath ); //NLS

		info.append( pd_str );
		info.append( "\n" );
		info.append( install_path_str );
		info.append("\n");

		for ( final Pair< String, String > pair:lm.licenseInfoPairs() )
		{
			info.append( pair.getLeft() );
		}

		return info.toString();

	} // getLicenseInfo

	/**
	 * Core-product summary built from the MWFM_ETC and MWFM_VAR system properties; failures come
	 * back as message 120 text instead of an exception.
	 */
	public static String
	getLicenseInfo() {

		final licenseManager lm;
		final String licInfo;

		try
		{
			lm = licenseManager.getInstance( System.getProperty( "MWFM_ETC" ), System.getProperty( "MWFM_VAR" ) );
			licInfo = getLicenseInfo( lm, corePdfName );
		}
		catch ( final licenseException e )
		{
			return MessageFormat.format( MsgHandler.getString( "120", "Error getting license info: {0}" ), e.getMessage() ); //NLS
		}

		return licInfo;
	}

	/**
	 * SOM counterpart of getLicenseInfo, using the SOM instance and the SOM PDF name.
	 */
	public static String
	getSOMLicenseInfo() {

		final licenseManager lm;
		final String licInfo;

		try
		{
			lm = licenseManager.getSOMInstance( System.getProperty( "MWFM_ETC" ), System.getProperty( "MWFM_VAR" ) );
			licInfo = getLicenseInfo( lm, somPdfName );
		}
		catch ( final licenseException e )
		{
			return MessageFormat.format( MsgHandler.getString( "120", "Error getting license info: {0}" ), e.getMessage() ); //NLS
		}

		return licInfo;
	}


} // class
