package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.SRM.SourceReceptorMatrix;

/**
 * Repository handling source receptor matrixes
 */
public class SourceReceptorMatrixRepo {
	List<SourceReceptorMatrix> sourceReceptorMatrixes = Collections.synchronizedList(new ArrayList<SourceReceptorMatrix>());

	/**
	 * Default constructor
	 */
	public SourceReceptorMatrixRepo() {
		init();
	}

	/**
	 * Loads the source receptor matrixes of all supported pollutants
	 */
	private void init() {
		// Each uploader appends its matrix to the shared synchronized list. A pollutant whose file
		// is missing is logged and left out of the list.
		Thread pm10Thread = new Thread(new SRMUploader("Pollutant.PM10", 
				new File(ClimaqHConfig.SRM_PM10_PATH)));
		Thread so2Thread = new Thread(new SRMUploader("Pollutant.SO2", 
				new File(ClimaqHConfig.SRM_SO2_PATH)));
		Thread noxThread = new Thread(new SRMUploader("Pollutant.NOx", 
				new File(ClimaqHConfig.SRM_NOX_PATH)));
		Thread nh3Thread = new Thread(new SRMUploader("Pollutant.NH3", 
				new File(ClimaqHConfig.SRM_NH3_PATH)));
		// run() executes each uploader on the calling thread, so all four loads finish in this
		// order before the constructor returns.
		pm10Thread.run();
		so2Thread.run();
		noxThread.run();
		nh3Thread.run();
	}

	/**
	 * Returns the source receptor matrix for this pollutant, null if not found
	 */
	public SourceReceptorMatrix getSRMForPollutant(String pollutant) {
		try {
			// Returns the first matrix whose pollutant string equals the argument exactly, e.g.
			// "Pollutant.PM10". With no match, get() throws and the catch below returns null.
			return sourceReceptorMatrixes.stream().filter(s -> s.getPollutant().equals(pollutant)).findFirst().get();
		}
		catch (NoSuchElementException e) {
			return null;
		}
	}

	/**
	 * Single  instance to upload a source receptor matrix
	 */
	private class SRMUploader implements Runnable {
		private String pollutant;
		private File file;

		/**
		 * default constructor
		 */
		public SRMUploader(String pollutant, File file) {
			this.pollutant = pollutant;
			this.file = file;
		}

		@Override
		public void run() {
			try {
				sourceReceptorMatrixes.add(SourceReceptorMatrix
						.generateSRMFromFile(pollutant, file));
			} catch (FileNotFoundException e) {
				Logger.getLogger("SRM_Repository").log(Level.SEVERE, "SRM loading failed");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Helper returning true if all SRMs contain the given ISO or there are no SRMs
	 */
	public boolean allSRMContainRegionISO(String regionISO) {
		// Returns true when the list is empty, so a matrix that failed to load does not exclude a
		// region.
		for(SourceReceptorMatrix srm :sourceReceptorMatrixes) {
			if(!srm.containsISO(regionISO))
				return false;
		}
		return true;
	}
}
