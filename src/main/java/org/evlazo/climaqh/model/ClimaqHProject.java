/*
 * Holds a list of analyses as a JAXB root element and stores it as formatted XML. save marshals
 * the whole object into a file and first creates any missing parent directories. load reads such a
 * file back with JAXB.unmarshal. createDefaultProject returns an instance whose analysis list is
 * empty.
 */
package org.evlazo.climaqh.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;

@XmlRootElement
public class ClimaqHProject {
	List<ClimaQHAnalysis> analyses = new ArrayList<>();

	@XmlElement
	public List<ClimaQHAnalysis> getAnalyses() {
		return analyses;
	}

	public void setAnalyses(List<ClimaQHAnalysis> analyses) {
		this.analyses = analyses;
	}

	/**
	 * Saves the current project to the given file
	 * 
	 * @param f file to save in
	 * @throws JAXBException
	 */
	public void save(File f) throws JAXBException {
		// Parent directories are created so the marshaller can write to a path whose folders do
		// not exist yet.
		if (!f.getAbsoluteFile().getParentFile().exists()) {
			f.getAbsoluteFile().getParentFile().mkdirs();
		}
		Marshaller m = newJAXBContext().createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.marshal(this, f);
	}

	public static ClimaqHProject load(File f) {
		ClimaqHProject result = null;
		// The stream is opened before the checks on the next line. A missing or unreadable file or
		// a directory therefore fails here, and its IOException is rethrown as a RuntimeException.
		// A null file throws NullPointerException.
		try (FileInputStream input = new FileInputStream(f)) {
			if (f != null && f.exists() && f.canRead() && !f.isDirectory()) {
				result = JAXB.unmarshal(input, ClimaqHProject.class);
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read Projectfile.", e);
		}
		return result;
	}

	/**
	 * A new context is built on each save and bound only to ClimaqHProject. JAXB reaches the
	 * analysis classes through the mapped properties.
	 */
	private static JAXBContext newJAXBContext() throws JAXBException {
		final List<Class<?>> classes = new ArrayList<>();
		classes.add(ClimaqHProject.class);
		JAXBContext result = JAXBContext.newInstance(classes.toArray(new Class[] {}));
		return result;
	}

	/**
	 * Creates an empty {@link ClimaqHProject}
	 *
	 * @return The project data structure
	 */
	public static ClimaqHProject createDefaultProject() {
		ClimaqHProject ret = new ClimaqHProject();
		return ret;
	}

}
