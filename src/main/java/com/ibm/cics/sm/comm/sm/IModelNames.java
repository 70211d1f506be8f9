package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.sm.comm.TypeNotFoundException;

/**
 * Model names of the resource tables, as used in CMCI requests.
 */
public interface IModelNames extends IGenModelNames {

	/**
	 * Finds the model name of a resource table.
	 */
	public static class ModelNamesHelper {

		/**
		 * @param resourceType the resource table name, e.g. PROGRAM
		 * @return the model name, e.g. CICSProgram
		 * @throws TypeNotFoundException if the resource table has no model name
		 */
		public static String getModelName(String resourceType) throws TypeNotFoundException {
			try {
				return (String) IModelNames.class.getField(resourceType).get(null);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				throw new TypeNotFoundException(resourceType);
			}
		}
	}
}
