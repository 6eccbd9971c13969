/*
 * Holds application settings that are saved to and loaded from XML with JAXB, along with fixed
 * relative paths to resource files. load reads CONFIGFILEPATH and fails early with a
 * RuntimeException if the file is missing, unreadable or a directory. save writes the current
 * instance as indented XML and creates any missing parent directories first. Both rely on JAXB
 * binding the getter/setter properties, so a setting left out of the XML keeps its field
 * initializer value.
 */
package org.evlazo.climaqh;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.util.jaxb.CurrencyAdapter;
import org.evlazo.climaqh.util.jaxb.LocaleAdapter;

/**
 * Configuration settings located in config.xml
 */
@XmlRootElement
public class ClimaqHConfig {

	public static final String CONFIGFILEPATH = "resources" + File.separator + "config.xml";
	/**
	 * The %s placeholder has to be filled with String.format before the path is used. Like every
	 * path here, it is relative and resolves against the process working directory.
	 */
	public static final String HELPFILEPATH = "resources" +File.separator+ "documents"+File.separator+"%s"+File.separator +"help.xml";
	public static final String DEFAULTSFILEPATH = "resources" +File.separator +"defaults.xml";
	public static final String DEFAULTPROJECTFILEPATH = "resources" +File.separator +"project.xml";
	
	public static final String TOR_PATH =  "resources" +File.separator+ "documents"+File.separator+"%s"+File.separator +"ClimaqH_Terms_of_Use.pdf";
	public static final String GLOSSARY_PATH =  "resources" +File.separator+ "documents"+File.separator+"%s"+File.separator +"ClimaqH_Glossary.pdf";
	
	
	public static final String DEFAULT_DEMOGRAPHICS_2030_PATH =  "resources"+File.separator +"defaults"+File.separator+"demographic_defaults_2030.csv";
	public static final String COUNTRY_LIST_PATH =  "resources"+File.separator +"defaults"+File.separator+"country_list.csv";
	public static final String PM10_TO_PM25_RATIOS_PATH =  "resources"+File.separator +"defaults"+File.separator+"PM10ToPM25Ratios.csv";
	public static final String PRICE_LEVEL_RATIOS_PATH =  "resources"+File.separator +"defaults"+File.separator+"plr.csv";
	public static final String URBAN_ADJUSTMENT_COEFFICIENTS_PATH = "resources"+File.separator +"defaults"+File.separator+"UrbanAdjustmentCoefficients.csv";
	public static final String UNIT_HEALTH_COSTS_PATH = "resources"+File.separator +"defaults"+File.separator+"unit_health_costs_2030.csv";
	public static final String BASELINE_INCIDENCE_AGE_GROUP_SPECIFIC_PATH = "resources"+File.separator +"defaults"+File.separator + "baseline_deaths_age_specific.csv";
	public static final String BASELINE_INCIDENCE_COUNTRY_SPECIFIC_PATH = "resources"+File.separator +"defaults"+File.separator+ "baseline_defaults_country_specific.csv";
	public static final String BAU_VALUE_PATH = "resources"+File.separator +"defaults"+File.separator + "bau_defaults_country_specific.csv";
	
	public static final String SRM_PM10_PATH = "resources"+File.separator + "SRM_PM10_to_PM25_2019.csv";
	public static final String SRM_SO2_PATH = "resources"+File.separator + "SRM_SO2_to_PM25_2019.csv";
	public static final String SRM_NOX_PATH = "resources"+File.separator + "SRM_NOX_to_PM25_2019.csv";
	public static final String SRM_NH3_PATH = "resources"+File.separator + "SRM_NH3_to_PM25_2019.csv";
	
	public static final String EMISSION_REDUCTION_DEFAULTS_PATH = "resources"+File.separator + "EmissionReductions_2030.csv";

	/**
	 * Starts with the same text as DEFAULTPROJECTFILEPATH but is a separate instance field, so a
	 * value changed through the setter is saved and reloaded.
	 */
	private String projectFilePath = "resources" +File.separator +"project.xml";
	
	@XmlElement
	public String getProjectFilePath() {
		return projectFilePath;
	}

	public void setProjectFilePath(String projectFilePath) {
		this.projectFilePath = projectFilePath;
	}

	private String csvSeparator = ";";
	
	private Locale startLocale = Locale.ENGLISH;
	/** System's currency is set to US dollar by default during initialization. */
	private Currency startCurrency = Currency.getInstance("USD");
	/**
	 * Start and target default to a ten-year span, 2020 to 2030. Nothing in this class checks that
	 * start is not after target.
	 */
	private short startYearOfAnalysis = 2020;
	private short targetYearOfAnalysis = 2030;
	
	/**
	 * These stay null until set. JAXB leaves null properties out of the XML it writes, so a config
	 * saved before they were set loads them back as null.
	 */
	private String lastUsedDataImportFolderPath = null;
	private String lastUsedExportFolderPath = null;
	
	
	public void save(File f) throws JAXBException {
		// getParentFile returns null for a bare file name, and such a file is written into the
		// working directory.
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		
		Marshaller m = newJAXBContext().createMarshaller();
		// Writes indented XML, which keeps the config file readable and editable by hand.
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.marshal(this, f);
	}

	public static ClimaqHConfig load() {
		final File f = new File(ClimaqHConfig.CONFIGFILEPATH);
		
		// Checking existence, readability and directory status before unmarshalling gives the user
		// an installation hint instead of a raw JAXB error.
		if (f==null || !f.exists() || !f.canRead() || f.isDirectory()) {
			throw new RuntimeException("No Configfile found please check your installation of CLIMAQ-H.");
		}
		
		// A fresh instance is created and only the properties present in the file are set. For
		// example, a file without startYearOfAnalysis yields 2020. Malformed XML raises the
		// unchecked DataBindingException.
		ClimaqHConfig result = JAXB.unmarshal(f, ClimaqHConfig.class);
		return result;
	}

	/**
	 * Creates the JAXBContext used for loading and saving the config.
	 */
	private static  JAXBContext newJAXBContext() throws JAXBException {
		
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(ClimaqHConfig.class);

		// The context knows only this class. Any new property type that JAXB cannot bind directly
		// needs an adapter, as Locale and Currency have.
		JAXBContext result = JAXBContext.newInstance(classes.toArray(new Class[0]));
		return result;
	}

	public String getCsvSeparator() {
		return csvSeparator;
	}

	public void setCsvSeparator(String csvSeparator) {
		this.csvSeparator = csvSeparator;
	}
		
	/**
	 * Locale has no no-arg constructor, so JAXB binds it through LocaleAdapter rather than
	 * directly.
	 */
	@XmlElement @XmlJavaTypeAdapter(LocaleAdapter.class)
	public Locale getStartLocale() {
		return startLocale;
	}

	public void setStartLocale(Locale startLocale) {
		this.startLocale = startLocale;
	}

	public String getLastUsedDataImportFolderPath() {
		return lastUsedDataImportFolderPath;
	}

	public void setLastUsedDataImportFolderPath(String lastUsedSystemPath) {
		this.lastUsedDataImportFolderPath = lastUsedSystemPath;
	} 
	
	
	public String getLastUsedExportFolderPath() {
		return lastUsedExportFolderPath;
	}

	public void setLastUsedExportFolderPath(String lastUsedExportFolderPath) {
		this.lastUsedExportFolderPath = lastUsedExportFolderPath;
	}
	
	/**
	 * Currency instances come only from Currency.getInstance, so the adapter does the conversion
	 * between the currency and its XML form.
	 */
	@XmlJavaTypeAdapter(CurrencyAdapter.class)
	public Currency getStartCurrency() {
		return startCurrency;
	}

	public void setStartCurrency(Currency startCurrency) {
		this.startCurrency = startCurrency;
	}

	@XmlElement
	public short getStartYearOfAnalysis() {
		return startYearOfAnalysis;
	}

	public void setStartYearOfAnalysis(short startYearOfAnalysis) {
		this.startYearOfAnalysis = startYearOfAnalysis;
	}

	@XmlElement
	public short getTargetYearOfAnalysis() {
		return targetYearOfAnalysis;
	}

	public void setTargetYearOfAnalysis(short targetYearOfAnalysis) {
		this.targetYearOfAnalysis = targetYearOfAnalysis;
	}

	

			
}
