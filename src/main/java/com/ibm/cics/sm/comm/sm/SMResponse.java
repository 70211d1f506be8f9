/*
 * Holds one query result: the stub and resource type it came from, its context, the status,
 * response and reason strings, a record total and a read-only record list. The static factories
 * fill in the usual status values. noRecords and summary carry no records, only a total, while
 * records carries a copy of the given list and uses its size as the total. subResponse slices the
 * held records into a new response with the same stub, resource type and context.
 */
package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An entity representing a SystemManager response
 */
public class SMResponse extends SMConnectionResponse {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2009, 2014 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private final String stub;
	private final String resourceType;
	private final IContext context;
	private final String status;
	private final String response;
	private final String reason;
	/**
	 * This can differ from the size of records: summary responses report a total but hold an empty
	 * list.
	 */
	private final int recordTotal;
	/**
	 * The constructor stores a read-only view from Collections.unmodifiableList, not a copy, so
	 * changes the caller makes to its list still show through unless a factory copied it first.
	 */
	private final List<? extends SMConnectionRecord> records;
	
	
	/**
	 * Delegates with the reason set to "OK".
	 */
	public SMResponse(final String stub, final String resourceType, final IContext context, final String status, final String response, final int recordTotal, final List<? extends SMConnectionRecord> records) {
		this(stub, resourceType, context, status, response, "OK", recordTotal, records);
	}

	public SMResponse(final String stub, final String resourceType, final IContext context, final String status, final String response, final String reason, final int recordTotal, final List<? extends SMConnectionRecord> records) {
		this.stub = stub;
		this.resourceType = resourceType;
		this.context = context;
		this.status = status;
		this.response = response;
		this.reason = reason;
		this.recordTotal = recordTotal;
		this.records = Collections.unmodifiableList(records);
	}

	public static SMResponse noRecords(final String stub, final String resourceType, final IContext context) {
		return new SMResponse(stub, resourceType, context, "OK", "OK", 0, Collections.<SMConnectionRecord>emptyList());
	}
	
	public static SMResponse summary(final String stub, final String resourceType, final int recordTotal, boolean recordsLimited, final IContext context) {
		// When recordsLimited is true, the status is "OK", the response "WARNING" and the reason
		// "MAXRECORDS". Otherwise the result is the same as the four-argument summary, with "OK"
		// throughout.
		return recordsLimited ? new SMResponse(stub, resourceType, context, "OK", "WARNING", "MAXRECORDS", recordTotal, Collections.<SMConnectionRecord>emptyList())
				: summary(stub, resourceType, recordTotal, context);
	}
	
	public static SMResponse summary(final String stub, final String resourceType, final int recordTotal, final IContext context) {
		return new SMResponse(stub, resourceType, context, "OK", "OK", recordTotal, Collections.<SMConnectionRecord>emptyList());
	}
	
	public static SMResponse records(final String stub, final String resouceType, final List<? extends SMConnectionRecord> records, final IContext context) {
		// The caller's list is copied into a new ArrayList, so later changes to it do not reach
		// this response, and the total is the size of that copy.
		return new SMResponse(stub, resouceType, context, "OK", "OK", records.size(), new ArrayList<SMConnectionRecord>(records));
	}
	
	/**
	 * start is a zero-based index into the held records, and a count of -1 takes the rest. For
	 * example, with 10 records, subResponse(4, -1) keeps indices 4 to 9, so the new response holds
	 * 6 records with a total of 6, not this response's total.
	 */
	public SMResponse subResponse(final int start, final int count) {
		return records(getStub(), getResourceType(), getRecords(start, count), getContext());
	}
	
	private List<? extends SMConnectionRecord> getRecords(int start, int count) {
		// -1 means all records from start onwards
		if (count==-1)
			count = records.size() - start;
		// subList throws IndexOutOfBoundsException if start or start+count falls outside 0..size.
		// The returned view is copied by records().
		return records.subList(start, start+count);
	}

	public List<? extends SMConnectionRecord> getRecords() {
		return records;
	}

	@Override
	public SMConnectionRecord getRecord(int index) {
		return records.get(index);
	}
	
	@Override
	public int getRecordCount() {
		return records.size();
	}

	/**
	 * Always 0, because every response indexes its own records from zero, including those built by
	 * subResponse.
	 */
	public int getRecordStart() {
		return 0;
	}

	public int getRecordTotal() {
		return recordTotal;
	}

	public String getResourceType() {
		return resourceType;
	}
	
	public String getStub() {
		return stub;
	}

	public String getStatus() {
		return status;
	}

	public String getResponse() {
		return response;
	}

	public String getReason() {
		return reason;
	}

	public IContext getContext() {
		return this.context;
	}

	@Override
	public String toString() {
		// Shows the held record count, not recordTotal.
		return new StringBuilder("SMResponse[").append(resourceType).append(", ").append(getRecordCount()).append(", ").append(stub).append("]").toString();
	}

}
