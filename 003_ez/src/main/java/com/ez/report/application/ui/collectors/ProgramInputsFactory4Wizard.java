package com.ez.report.application.ui.collectors;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.report.application.model.ProgramInput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the program inputs of a wizard from result rows {name, program type id, -, resource id,
 * ancestor}, and the type images of the programs made last.
 */
public class ProgramInputsFactory4Wizard {

	private static final ProgramInputsFactory4Wizard INSTANCE = new ProgramInputsFactory4Wizard();

	private final Map<Integer, ImageObj4Wizard> images = new LinkedHashMap<Integer, ImageObj4Wizard>();

	public static ProgramInputsFactory4Wizard getInstance() {
		return INSTANCE;
	}

	public synchronized List<ProgramInput> buildProgramInputs(String[][] rows) {
		images.clear();
		List<ProgramInput> inputs = new ArrayList<ProgramInput>();
		for (String[] row : rows) {
			Integer type = Integer.valueOf(row[1].trim());
			inputs.add(new ProgramInput(row[0], type, Integer.parseInt(row[3].trim())));
			if (!images.containsKey(type)) {
				images.put(type, new ImageObj4Wizard(type, String.valueOf(type), null));
			}
		}
		return inputs;
	}

	public synchronized List<ImageObj4Wizard> getAvailableImages() {
		return new ArrayList<ImageObj4Wizard>(images.values());
	}
}
