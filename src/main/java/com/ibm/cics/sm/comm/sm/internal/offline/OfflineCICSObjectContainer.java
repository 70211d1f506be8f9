package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.topology.CPSM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline container of the objects read by a query, by type.
 *
 * @param <T> the kind of object the container holds
 */
public class OfflineCICSObjectContainer<T> {

	private final String description;

	private final Map<ICICSType<?>, List<T>> objects = new LinkedHashMap<>();

	public OfflineCICSObjectContainer(String description, CPSM cpsm) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public <S extends T> void add(ICICSType<S> type, S object) {
		objects.computeIfAbsent(type, t -> new ArrayList<>()).add(object);
	}

	/**
	 * @return the objects of the type in this container
	 */
	@SuppressWarnings("unchecked")
	public <S extends T> List<S> getObjects(ICICSType<S> type) {
		return Collections.unmodifiableList((List<S>) objects.getOrDefault(type, Collections.emptyList()));
	}
}
