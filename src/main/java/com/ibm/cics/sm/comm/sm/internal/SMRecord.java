package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.INormalizer;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.SMConnectionRecord;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * A record returned from CICS, built either from XML attributes or from a
 * raw record string.
 * 
 */
public class SMRecord extends SMConnectionRecord {
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

    /**
     * Mapping of encoding of characters.
     */
    private static HashMap encodings = new HashMap();

    static {
        // Only these five named entities are decoded; numeric references such as &#38; are left
        // unchanged.
        encodings.put("&amp;", "&");
        encodings.put("&lt;", "<");
        encodings.put("&gt;", ">");
        encodings.put("&quot;", "\"");
        encodings.put("&apos;", "\'");
    }

    /**
     * The actual set of fields of this record.
     */
    private Map fields;

    /**
     * The data that was parsed into an SMRecord.
     */
    private String data;
    
    /** The normalizer factory used to select the set of normalizers for this version */
    private final INormalizerFactory normalizerFactory;

    /**
     * Default Constructor. Allows for an empty record.
     * 
     * @param normalizerFactory the normalizer factory to use when building the set of
     * normalizers for this object
     * @param resourceType name of the resource type
     * @param context the context that this record was retrieved for
     */
    public SMRecord(INormalizerFactory normalizerFactory, String resourceType, IContext context) {
        super(resourceType, context);
        fields = new HashMap();
        this.normalizerFactory= normalizerFactory;
    }

    /**
     * Constructor for when we have started to parse attributes.
     * 
     * @param normalizerFactory the normalizer factory to use when building the set of
     * normalizers for this object
     * @param resourceType
     *            name of the resource type
     * @param attributes
     *            the attributes
     * @param context the context that this record was retrieved for
     */
    public SMRecord(INormalizerFactory normalizerFactory, String resourceType, Attributes attributes, IContext context) {
        this(normalizerFactory, resourceType,  context);

        // always returns uppercase attributes
        boolean isCSD = IResourceTables.Helper.isCICSDefinition(resourceType)
                && attributes.getValue("csdgroup") != null && attributes.getValue("csdgroup").length() > 0;
        
        for (int i = 0; i < attributes.getLength(); i++) {
            String field = attributes.getQName(i);
            String value = attributes.getValue(i);
            // startsWith is case-sensitive and checks the raw attribute name, before it is
            // uppercased.
            if (isCSD && field.startsWith("userdata") ) {
                fields.put(field.toUpperCase(Locale.ENGLISH), "FORCE_ATTRIBUTE_UNSUPPORTED");
            } else {
                // Keys are uppercased with Locale.ENGLISH, and get() is case-sensitive, so lookups
                // must use uppercase names.
                fields.put(field.toUpperCase(Locale.ENGLISH), decode(value));
            }
        }
    }
    
    
    @Deprecated
    public SMRecord(String resourceName, String data, IContext context) {
        this(new CMCI41NormalizerFactory(), resourceName, data, context);
    }
    
    @Deprecated
    public SMRecord(String resourceType, Attributes attributes, IContext context) {
        this(new CMCI41NormalizerFactory(), resourceType, attributes, context);
    }


    /**
     * Constructor for creating from an actual record string.
     * 
     * @param normalizerFactory the normalizer factory to use when building the set of
     * normalizers for this object
     * @param resourceName
     *            the record name
     * @param data
     *            the actual CICS data string
     * @param context the context that this record was retrieved for
     */
    public SMRecord(INormalizerFactory normalizerFactory, String resourceName, String data, IContext context) {
        this(normalizerFactory, resourceName, context);
        this.data = data;
        char quote = '"';
        // Could we be using single quotes instead?
        if (data.indexOf(quote) == -1) {
            // Double quotes are assumed unless none appear in the data at all.
            quote = '\'';
        }

        // begin skips the element name and end drops the "/>" terminator. For <REC A="1" B="x
        // y"/>, the text kept is A="1" B="x y".
        int begin = data.indexOf(" ");
        int end = data.lastIndexOf("/");

        // No terminal tag?
        if (end == -1) {
            end = data.length();
        }

        StringBuffer sb = new StringBuffer(data.substring(begin + 1, end));

        // Change the spaces dividing the attributes into commas
        for (int i = sb.indexOf(" "); i != -1; i = sb.indexOf(" ", i + 1)) {
            // Only change the space if it follows a closing quote.
            if (sb.charAt(i - 1) == quote) {
                sb.replace(i, i + 1, ",");
            }
        }

        // Take out the attribute name and value pairs.
        StringTokenizer st1 = new StringTokenizer(sb.toString(), ",");

        while (st1.hasMoreTokens()) {
            StringTokenizer st2 = new StringTokenizer(st1.nextToken(), "=");
            // Trim the field name
            String field = st2.nextToken().trim();
            String value = "";
            if (st2.hasMoreTokens()) {
                // Get rid of the quote characters
                String token = st2.nextToken();
                // Strips the surrounding quotes: "a" gives a, while "" (length 2) or a name with
                // no = gives an empty value.
                if (token.length() > 2) {
                    value = token.substring(1, token.length() - 1);
                }
            }
            // Process any special characters in the values
            fields.put(field.toUpperCase(Locale.ENGLISH), decode(value));
        }
    }

    /**
     * This method takes characters that have been converted to their XML
     * equivalent and changes them back to the original character.
     * 
     * @param value the string to decode
     * @return the reverted string
     */
    private static String decode(String value) {
        // Decodes in one pass and does not re-scan its own output: "a&amp;lt;" becomes "a&lt;". An
        // & with no known entity after it is copied as is.
        StringBuffer newValue = new StringBuffer();

        // Look for the beginning of an encoded character
        int offset;
        char ch;
        for (int i = 0; i < value.length(); i++) {
            ch = value.charAt(i);
            if (ch == '&') {
                // See if the answer is in the encodings Hash Map
                if ((offset = value.indexOf(';', i)) != -1) {
                    String encoding = value.substring(i, offset + 1);
                    String symbol = (String) encodings.get(encoding);
                    if (symbol != null) {
                        newValue.append(symbol);
                        i = offset;
                        continue;
                    }
                }
            }
            newValue.append(ch);
        }

        return newValue.toString();
    }

    /**
     * Return the value of an attribute by name.
     * 
     * @param attribute
     *            the attribute to get
     * 
     * @return String the value of the attribute
     */
    @Override
    public String get(String attribute) {
        String value = (String) fields.get(attribute);

        // Null for any name not stored.
        return value;
    }

    /**
     * @return the names of the fields, those that {@link #get(String)} answers
     */
    @Override
    public Iterable<String> getAttributeNames() {
        return fields.keySet();
    }

    /**
     * The fields are not exposed as a map; use {@link #get(String)} instead.
     * 
     * @return always null
     */
    public Map getFields() {
        // Always null; callers must use get or getAttributeNames.
        return null;
    }

    /**
     * Return the original String passed in the CONSTRUCTOR.
     * 
     * @return String
     */
    public String toExternalForm() {
        // Null for records built from XML attributes, since only the string constructor sets data.
        return data;
    }

    /**
     * String method.
     * 
     * @return the object in string format for debug purposes
     */
    @Override
    public String toString() {
        return new StringBuilder("SMRecord[").append(getResourceType()).append(", ").append(fields).append("]")
                .toString();
    }

    /**
     * @return the normalizers for this object
     */
    public Map<String, INormalizer> getNormalizers() {
       return normalizerFactory.getNormalizers();
    }

    /**
     * Put an attribute in the list of fields.
     * 
     * @param keyFieldName the name of the field
     * @param value the value to put in
     */
    public void put(String keyFieldName, String value) {
        // The key is stored as given, not uppercased, unlike the constructors.
        fields.put(keyFieldName, value);
    }
}
