/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): an attribute of a stand-in type, converting CMCI values (text, numbers with special values, dates, enumerations). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSLongAttributeHint;
import com.ibm.cics.model.IllegalCICSAttributeException;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class CICSAttribute<T> implements ICICSAttribute<T> {

	/** The CMCI form of dates */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx").withZone(ZoneOffset.UTC);

	private final String propertyId;
	private final String cicsName;
	private final Class<T> type;
	private final Map<String, Long> specialValues;

	public CICSAttribute(String propertyId, String cicsName, Class<T> type) {
		this(propertyId, cicsName, type, Collections.emptyMap());
	}

	/** @param specialValues the values of a numeric attribute that CMCI names, such as N_A */
	public CICSAttribute(String propertyId, String cicsName, Class<T> type, Map<String, Long> specialValues) {
		this.propertyId = propertyId;
		this.cicsName = cicsName;
		this.type = type;
		this.specialValues = specialValues;
	}

	@Override
	public String getPropertyId() {
		return propertyId;
	}

	@Override
	public String getCicsName() {
		return cicsName;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public String internalToExternal(T value) {
		if (value instanceof Date) {
			return DATE_FORMAT.format(((Date) value).toInstant());
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		for (Map.Entry<String, Long> special : specialValues.entrySet()) {
			if (special.getValue().equals(value)) {
				return special.getKey();
			}
		}
		return String.valueOf(value);
	}

	@Override
	public T externalToInternal(String value) {
		try {
			if (type == Long.class) {
				return type.cast(specialValues.containsKey(value) ? specialValues.get(value) : Long.valueOf(value));
			}
			if (type == Date.class) {
				return type.cast(Date.from(OffsetDateTime.parse(value, DATE_FORMAT).toInstant()));
			}
		} catch (NumberFormatException | DateTimeParseException e) {
			throw new IllegalCICSAttributeException(value + " is not a value of " + cicsName);
		}
		if (type.isEnum()) {
			T constant = enumConstant(value);
			return constant != null ? constant : getUnexpectedValue();
		}
		return type.cast(value);
	}

	private T enumConstant(String name) {
		for (T constant : type.getEnumConstants()) {
			if (((Enum<?>) constant).name().equals(name)) {
				return constant;
			}
		}
		return null;
	}

	@Override
	public T getUnexpectedValue() {
		if (type == Date.class) {
			return type.cast(ICICSAttributeConstants.UNEXPECTED_DATE);
		}
		return type.isEnum() ? enumConstant("_UNEXPECTED") : null;
	}

	@Override
	public <H> H getHint(Class<H> hintType) {
		if (hintType != ICICSLongAttributeHint.class || type != Long.class) {
			return null;
		}
		return hintType.cast(new ICICSLongAttributeHint() {

			@Override
			public boolean hasSpecialValues() {
				return !specialValues.isEmpty();
			}

			@Override
			public Map<String, Long> getSpecialValuesWithoutExtraValues() {
				return specialValues;
			}
		});
	}

	@Override
	public String toString() {
		return cicsName;
	}
}
