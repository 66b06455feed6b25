package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parameter implements Serializable, Cloneable {
    private static final long serialVersionUID = 4863770726619521929L;

    /** The default annotation for the parameter (an element of the ParameterAnnotation enumeration). */
    public static ParameterAnnotation DEFAULT_ANNOTATION = ParameterAnnotation.SET_ONCE;

    /** The default scope for the parameter (an element of the ParameterScope enumeration). */
    public static ParameterScope DEFAULT_SCOPE = ParameterScope.EXTERNAL;

    /** The range separator. */
    public static final String RANGE_SEPARATOR = "/";

    /** The string enumeration items separator. */
    private static final String ENUM_SEPARATOR = ",";

    /** The standard date format (dd/MM/yyyy). */
    public static final String DATE_FORMAT = "dd/MM/yyyy";

    /** The description. */
    private String description;

    /** The type (an element of the ParameterType enumeration). */
    private ParameterType type;

    /** The restriction type (an element of the RestrictionType enumeration). */
    private RestrictionType restrictionType;

    /** The restriction value (its actual sequence of chars depends on the RestrictionType). */
    private String restrictionValue;

    /** The value. */
    private String value;

    /** The name. */
    private String name;
    
    /** The shadow value. */
    private String shadowValue = null;

    /** Tells whether it is assigned. */
    private boolean assigned = false;

    /**
     * The annotation defined here refers to the operations allowed, whereas the scope refers to the visibility of the variable.
     */
    private ParameterAnnotation annotation = DEFAULT_ANNOTATION;

    /**
     * The annotation defined here refers to the operations allowed, whereas the scope refers to the visibility of the variable.
     */
    private ParameterScope scope = DEFAULT_SCOPE;

    /** Indicates if the parameter is mandatory. */
    private boolean mandatory = false;

    /**
     * Default constructor.
     */
    public Parameter() {
        this("", "", ParameterType.STRING, null, null, null);
    }

    /**
     * Parameterized constructor.
     * 
     * @param name
     *            the name
     * @param description
     *            the description
     * @param type
     *            the type (a ParameterType.x constant)
     * @param restrictionType
     *            the restriction type (a RestrictionType.y constant)
     * @param restrictionValue
     *            the restriction value (its actual sequence of chars depends on the RestrictionType)
     * @param value
     *            the initial value
     */
    public Parameter(String name, String description, ParameterType type, RestrictionType restrictionType, String restrictionValue,
            String value) {
        this(name, description, type, restrictionType, restrictionValue, value, DEFAULT_ANNOTATION, DEFAULT_SCOPE);
    }

    /**
     * Instantiates a new parameter.
     *
     * @param name the name
     * @param description the description
     * @param type the type
     * @param restrictionType the restriction type
     * @param restrictionValue the restriction value
     * @param value the value
     * @param annotation the annotation
     */
    public Parameter(String name, String description, ParameterType type, RestrictionType restrictionType, String restrictionValue,
            String value, ParameterAnnotation annotation) {
        this(name, description, type, restrictionType, restrictionValue, value, annotation, DEFAULT_SCOPE);
    }

    /**
     * Instantiates a new parameter.
     *
     * @param name the name
     * @param description the description
     * @param type the type
     * @param restrictionType the restriction type
     * @param restrictionValue the restriction value
     * @param value the value
     * @param annotation the annotation
     * @param scope the scope
     */
    public Parameter(String name, String description, ParameterType type, RestrictionType restrictionType, String restrictionValue,
            String value, ParameterAnnotation annotation, ParameterScope scope) {
        this(name, description, type, restrictionType, restrictionValue, value, annotation, scope, false);
    }

    /**
     * Instantiates a new parameter.
     *
     * @param name the name
     * @param description the description
     * @param type the type
     * @param restrictionType the restriction type
     * @param restrictionValue the restriction value
     * @param value the value
     * @param annotation the annotation
     * @param scope the scope
     * @param mandatory indicates if the parameter is mandatory
     */
    public Parameter(String name, String description, ParameterType type, RestrictionType restrictionType, String restrictionValue,
            String value, ParameterAnnotation annotation, ParameterScope scope, boolean mandatory) {
        this.setName(name);
        this.setDescription(description);
        this.setType(type);
        this.setRestrictionType(restrictionType);
        this.setRestrictionValue(restrictionValue);
        this.setAnnotation(annotation);
        this.setScope(scope);
        // The value is assigned after the type and restriction, but no conversion or validation
        // happens at construction time.
        this.setValue(value);
        this.setMandatory(mandatory);
    }

    /**
     * Creates a new Parameter instance with the name, description, type, restriction, value, annotation, scope and
     * mandatory flag of the current one.
     *
     * @return the parameter
     */
    public Parameter newInstance() {
        // The shadow value and the assigned flag are not copied here, unlike in clone().
        Parameter parameter = new Parameter();

        parameter.setName(this.name);
        parameter.setDescription(this.description);
        parameter.setType(this.type);
        parameter.setRestrictionValue(this.restrictionValue);
        parameter.setRestrictionType(this.restrictionType);
        parameter.setValue(this.value);
        parameter.setAnnotation(this.annotation);
        parameter.setScope(this.scope);
        parameter.setMandatory(this.mandatory);

        return parameter;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the description.
     *
     * @param description
     *            the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the type.
     * 
     * @return the type (a ParameterType.x constant)
     */
    public ParameterType getType() {
        return this.type;
    }

    /**
     * Gets the type as string.
     * 
     * @return the type as string
     */
    public String getTypeAsString() {
        return this.type == null ? null : this.type.toString();
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the new type
     */
    public void setType(ParameterType type) {
        // If no type defined, the parameter is considered as a String one
        this.type = (type == null) ? ParameterType.STRING : type;
    }

    /**
     * Sets the type as string.
     * 
     * @param typeName
     *            the new type as string
     */
    public void setTypeAsString(String typeName) {
        // If no type defined, the parameter is considered as a String one
        this.type = (typeName == null) ? ParameterType.STRING : ParameterType.valueOf(typeName);
    }

    /**
     * Gets the restriction value.
     * 
     * @return the restriction value (its actual sequence of chars depends on the RestrictionType)
     */
    public String getRestrictionValue() {
        return this.restrictionValue;
    }

    // ---------------------------------------------------------------------------
    // Date parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the restriction date pattern according to the Java SimpleDateFormat rules.
     * 
     * @return the restriction date pattern according to the Java SimpleDateFormat rules
     */
    public String getRestrictionDatePattern() {
        return this.restrictionValue;
    }

    // ---------------------------------------------------------------------------
    // Float parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the maximum float value.
     * 
     * NOTE: Call only if restriction type is FLOAT_MAX or FLOAT_RANGE
     * 
     * @return the restriction value (maximum value)
     */
    public double getRestrictionFloatMax() {
        double result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.FLOAT_RANGE) {
                // An index greater than 0 requires a non-empty minimum before the separator. For
                // "/5" or "5" the method silently returns 0 instead of throwing; validate() guards
                // only the missing-separator case.
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    // For example, "1.5/9" yields 9.0. For a non-range type the whole text is
                    // parsed, so "1.5/9" under FLOAT_MAX would throw NumberFormatException.
                    result = new Double(this.restrictionValue.substring(this.restrictionValue.indexOf(RANGE_SEPARATOR) + 1).trim());
                }
            } else {
                result = new Double(this.restrictionValue);
            }
        }

        return result;
    }

    /**
     * Gets the minimum float value.
     * 
     * NOTE: Call only if restriction type is FLOAT_MIN or FLOAT_RANGE
     * 
     * @return the restriction value (minimum value)
     */
    public double getRestrictionFloatMin() {
        double result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.FLOAT_RANGE) {
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    result = new Double(this.restrictionValue.substring(0, this.restrictionValue.indexOf(RANGE_SEPARATOR)).trim());
                }
            } else {
                result = new Double(this.restrictionValue);
            }
        }

        return result;
    }

    /**
     * Sets the restriction value for a maximum float value.
     * 
     * @param max
     *            the new restriction value for a maximum float value
     */
    public void setRestrictionFloatMax(double max) {
        this.setRestrictionType(RestrictionType.FLOAT_MAX);
        this.setRestrictionValue("" + max);
    }

    /**
     * Sets the restriction value for a minimum float value.
     * 
     * @param min
     *            the new restriction value for a minimum float value
     */
    public void setRestrictionFloatMin(double min) {
        this.setRestrictionType(RestrictionType.FLOAT_MIN);
        this.setRestrictionValue("" + min);
    }

    /**
     * Sets the restriction value for a float range, through maximum and minimum float values.
     * 
     * @param min
     *            the new restriction value for a minimum float value
     * @param max
     *            the new restriction value for a maximum float value
     */
    public void setRestrictionFloatRange(double min, double max) {
        this.setRestrictionType(RestrictionType.FLOAT_RANGE);
        this.setRestrictionValue(min + RANGE_SEPARATOR + max);
    }

    // ---------------------------------------------------------------------------
    // Integer parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the maximum integer value.
     * 
     * NOTE: Call only if restriction type is INT_MAX or INT_RANGE
     * 
     * @return the maximum integer value
     */
    public long getRestrictionIntegerMax() {
        long result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.INT_RANGE) {
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    // Parsed through Double and truncated, so "10.9" yields 10 and "1e3" yields
                    // 1000.
                    result = new Double(this.restrictionValue.substring(this.restrictionValue.indexOf(RANGE_SEPARATOR) + 1).trim())
                            .longValue();
                }
            } else {
                result = new Double(this.restrictionValue).longValue();
            }
        }

        return result;
    }

    /**
     * Gets the minimum integer value.
     * 
     * NOTE: Call only if restriction type is INT_MIN or INT_RANGE
     * 
     * @return the minimum integer value
     */
    public long getRestrictionIntegerMin() {
        long result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.INT_RANGE) {
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    result = new Double(this.restrictionValue.substring(0, this.restrictionValue.indexOf(RANGE_SEPARATOR)).trim())
                            .longValue();
                }
            } else {
                result = new Double(this.restrictionValue).longValue();
            }
        }

        return result;
    }

    /**
     * Sets the integer restriction value for a maximum integer value.
     * 
     * @param max
     *            the new restriction value for a maximum integer value
     */
    public void setRestrictionIntegerMax(long max) {
        this.setRestrictionType(RestrictionType.INT_MAX);
        this.setRestrictionValue("" + max);
    }

    /**
     * Sets the integer restriction value for a minimum integer value.
     * 
     * @param min
     *            the new integer restriction value for a minimum integer value
     */
    public void setRestrictionIntegerMin(long min) {
        this.setRestrictionType(RestrictionType.INT_MIN);
        this.setRestrictionValue("" + min);
    }

    /**
     * Sets the integer restriction value for an integer range, through maximum and minimum integer values.
     * 
     * @param min
     *            the new integer restriction value for a minimum integer value
     * @param max
     *            the new integer restriction value for a maximum integer value
     */
    public void setRestrictionIntegerRange(long min, long max) {
        this.setRestrictionType(RestrictionType.INT_RANGE);
        this.setRestrictionValue(min + RANGE_SEPARATOR + max);
    }

    // ---------------------------------------------------------------------------
    // String parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the length of the string restriction value.
     * 
     * @return the length of the string restriction value
     */
    public int getRestrictionStringLength() {
        int result = 0;

        if (this.restrictionValue != null) {
            // Parsed through Double and truncated to int, so "5.7" gives 5. Text that does not
            // parse throws NumberFormatException, which validate() relies on.
            result = new Double(this.restrictionValue).intValue();
        }

        return result;
    }

    /**
     * Gets the maximum string restriction length.
     * 
     * NOTE: Call only if restriction type is STRING_MAX_LENGTH or STRING_LENGTH_RANGE
     * 
     * @return the restriction value (maximum value)
     */
    public int getRestrictionStringMaxLength() {
        int result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.STRING_LENGTH_RANGE) {
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    // Unlike the float and integer getters, this parses with Integer, so "5.0"
                    // throws NumberFormatException.
                    result = new Integer(this.restrictionValue.substring(this.restrictionValue.indexOf(RANGE_SEPARATOR) + 1).trim());
                }
            } else {
                result = new Integer(this.restrictionValue);
            }
        }

        return result;
    }

    /**
     * Gets the minimum string restriction length.
     *
     * NOTE: Call only if restriction type is STRING_MIN_LENGTH or STRING_LENGTH_RANGE
     *
     * @return the restriction value (minimum value)
     */
    public int getRestrictionStringMinLength() {
        int result = 0;

        if (this.restrictionValue != null) {
            if (this.restrictionType == RestrictionType.STRING_LENGTH_RANGE) {
                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) > 0) {
                    result = new Integer(this.restrictionValue.substring(0, this.restrictionValue.indexOf(RANGE_SEPARATOR)).trim());
                }
            } else {
                result = new Integer(this.restrictionValue);
            }
        }

        return result;
    }

    /**
     * Gets the string regular expression.
     * 
     * @return the regular expression that shall be used to check the string value
     */
    public String getRestrictionStringRegexp() {
        return this.restrictionValue;
    }

    /**
     * Gets the string enumeration values.
     * 
     * @return the string enumeration values, or null if there is no restriction value
     */
    public List<String> getRestrictionStringEnumeration() {
        String[] values = null;

        if (this.restrictionValue != null) {
            // Items are split on commas and trimmed, e.g. "a, b ,c" gives [a, b, c]. An empty
            // restriction value yields a single empty item. The returned list is fixed-size.
            values = this.restrictionValue.split(ENUM_SEPARATOR);

            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].trim();
            }
        }

        return (values == null) ? null : Arrays.asList(values);
    }

    /**
     * Sets the string length.
     * 
     * @param length
     *            the new string length
     */
    public void setRestrictionStringLength(int length) {
        this.setRestrictionType(RestrictionType.STRING_LENGTH);
        this.setRestrictionValue("" + length);
    }

    /**
     * Sets the string regular expression.
     * 
     * @param regexp
     *            the new string regular expression that shall be used to check the string value
     */
    public void setRestrictionStringRegexp(String regexp) {
        this.setRestrictionType(RestrictionType.STRING_REGEXP);
        this.setRestrictionValue(regexp);
    }

    /**
     * Sets the maximum string length.
     *
     * @param max
     *            the new max string length
     */
    public void setRestrictionStringMaxLength(int max) {
        this.setRestrictionType(RestrictionType.STRING_MAX_LENGTH);
        this.setRestrictionValue("" + max);
    }

    /**
     * Sets the minimum string length.
     *
     * @param min
     *            the new minimum string length
     */
    public void setRestrictionStringMinLength(int min) {
        this.setRestrictionType(RestrictionType.STRING_MIN_LENGTH);
        this.setRestrictionValue("" + min);
    }

    /**
     * Sets the string length range, through maximum and minimum integer values.
     *
     * @param min
     *            the new minimum string length
     * @param max
     *            the new maximum string length
     */
    public void setRestrictionStringLengthRange(int min, int max) {
        this.setRestrictionType(RestrictionType.STRING_LENGTH_RANGE);
        this.setRestrictionValue(min + RANGE_SEPARATOR + max);
    }
    
    /**
     * Sets the string enumeration values.
     * 
     * @param values
     *            the new string enumeration values
     */
    public void setRestrictionStringEnumeration(List<String> values) {
        // The type is set before the loop runs, so a null list throws NullPointerException with
        // the type already changed. An empty list stores "" as the value.
        this.setRestrictionType(RestrictionType.STRING_ENUMERATION);

        boolean firstElement = true;
        String restrictionValue = "";

        for (String value : values) {
            if (firstElement == true) {
                restrictionValue = value;
            } else {
                // Items are joined without escaping, so an item containing a comma is split into
                // two items when read back.
                restrictionValue += ENUM_SEPARATOR + value;
            }

            firstElement = false;
        }

        this.setRestrictionValue(restrictionValue);
    }

    /**
     * Gets the restriction type.
     * 
     * @return the restriction type (a RestrictionType.x constant)
     */
    public RestrictionType getRestrictionType() {
        // A null restriction type is reported as NONE.
        return (this.restrictionType == null) ? RestrictionType.NONE : this.restrictionType;
    }

    /**
     * Gets the restriction type as string.
     * 
     * @return the restriction type as string
     */
    public String getRestrictionTypeAsString() {
        return getRestrictionType().toString();
    }

    /**
     * Sets the restriction value.
     *
     * @param restrictionValue
     *            the new restriction value
     */
    public void setRestrictionValue(String restrictionValue) {
        this.restrictionValue = restrictionValue;
    }

    /**
     * Sets the restriction type.
     * 
     * @param type
     *            the new restriction type (a RestrictionType.x constant)
     */
    public void setRestrictionType(RestrictionType type) {
        // If no restriction type defined, the parameter has no restriction
        this.restrictionType = (type == null) ? RestrictionType.NONE : type;
    }

    /**
     * Sets the restriction type as string.
     * 
     * @param typeName
     *            the new restriction type as string
     */
    public void setRestrictionTypeAsString(String typeName) {
        // If no restriction type defined, the parameter has no restriction
        this.restrictionType = (typeName == null) ? RestrictionType.NONE : RestrictionType.valueOf(typeName);
    }

    /**
     * Gets the restriction to string.
     * 
     * @return the restriction to string
     */
    public String getRestrictionToString() {
        String patternLabel = MsgHandler.getString("355", "Pattern");
        String lengthLabel = MsgHandler.getString("459", "Length");
        String maxLengthLabel = MsgHandler.getString("356", "Max length");
        String minLengthLabel = MsgHandler.getString("460", "Min length");
        String lengthRangeLabel = MsgHandler.getString("461", "Length range");
        String valuesLabel = MsgHandler.getString("357", "Values");
        String minValueLabel = MsgHandler.getString("358", "Min value");
        String maxValueLabel = MsgHandler.getString("359", "Max value");
        String rangeLabel = MsgHandler.getString("360", "Range");

        // A null restriction type throws NullPointerException here; the setters always store NONE
        // instead of null.
        String result = switch (this.restrictionType) {
            case NONE -> "-";
            case STRING_LENGTH -> lengthLabel + ": " + this.restrictionValue;
            case STRING_LENGTH_RANGE -> lengthRangeLabel + ": " + this.restrictionValue;
            case STRING_MAX_LENGTH -> maxLengthLabel + ": " + this.restrictionValue;
            case STRING_MIN_LENGTH -> minLengthLabel + ": " + this.restrictionValue;
            case STRING_REGEXP -> patternLabel + ": " + this.restrictionValue;
            case DATE_PATTERN -> patternLabel + ": " + this.restrictionValue;
            case STRING_ENUMERATION -> valuesLabel + ": " + this.restrictionValue;
            case INT_MIN, FLOAT_MIN -> minValueLabel + ": " + this.restrictionValue;
            case INT_MAX, FLOAT_MAX -> maxValueLabel + ": " + this.restrictionValue;
            case INT_RANGE, FLOAT_RANGE -> rangeLabel + ": " + this.restrictionValue;
            default -> "";
        };
        return result;
    }

    /**
     * Gets the annotation.
     *
     * @return the annotation
     */
    public ParameterAnnotation getAnnotation() {
        return this.annotation;
    }

    /**
     * Gets the annotation as string.
     *
     * @return the annotation as string
     */
    public String getAnnotationAsString() {
        return this.annotation == null ? null : this.annotation.toString();
    }

    /**
     * Sets the annotation.
     *
     * @param annotation
     *            the new annotation
     */
    public void setAnnotation(ParameterAnnotation annotation) {
        this.annotation = annotation == null ? DEFAULT_ANNOTATION : annotation;
    }

    /**
     * Sets the annotation as string.
     *
     * @param annotationName
     *            the new annotation as string
     */
    public void setAnnotationAsString(String annotationName) {
        this.annotation = annotationName == null ? DEFAULT_ANNOTATION : ParameterAnnotation.valueOf(annotationName);
    }

    /**
     * Gets the scope.
     * 
     * @return the scope
     */
    public ParameterScope getScope() {
        return this.scope;
    }

    /**
     * Gets the scope as string.
     * 
     * @return the scope as string
     */
    public String getScopeAsString() {
        return this.scope == null ? null : this.scope.toString();
    }

    /**
     * Sets the scope.
     * 
     * @param scope
     *            the new scope
     */
    public void setScope(ParameterScope scope) {
        this.scope = scope == null ? DEFAULT_SCOPE : scope;
    }

    /**
     * Sets the scope as string.
     * 
     * @param scopeName
     *            the new scope as string
     */
    public void setScopeAsString(String scopeName) {
        this.scope = scopeName == null ? DEFAULT_SCOPE : ParameterScope.valueOf(scopeName);
    }

    /**
     * Checks if the parameter is mandatory.
     *
     * @return true, if is mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Checks if the parameter is mandatory.
     *
     * @return true, if is mandatory
     */
    public boolean getMandatory() {
        return isMandatory();
    }

    /**
     * Sets the mandatory flag.
     *
     * @param mandatory the mandatory to set
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Gets the Object value.
     * 
     * @return the value converted to the type indicated by the type of parameter
     */
    public Object getObjectValue() {
        Object result;

        // A null type throws NullPointerException here; setType always stores STRING instead of
        // null. DATE is returned as the raw string, not as a Date.
        switch (this.type) {
        case BOOLEAN:
            result = this.getBooleanValue();
            break;
        case INTEGER:
            result = this.getIntegerValue();
            break;
        case FLOAT:
            result = this.getFloatValue();
            break;
        case STRING:
            result = this.getStringValue();
            break;
        case DATE:
            result = this.getStringValue();
            break;
        default:
            result = this.getStringValue();
        }

        return result;
    }

    /**
     * Gets the boolean value.
     *
     * @return the boolean value
     */
    public Boolean getBooleanValue() {
        Boolean result = null;

        if (this.value != null) {
            // Any text other than a case-insensitive "true" yields false, e.g. "yes" gives false
            // unless validate() has already normalized it.
            result = new Boolean(this.value);
        }

        return result;
    }

    // ---------------------------------------------------------------------------
    // Date parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the date value.
     * 
     * @return the date value
     * 
     * @throws ParseException
     *             the parse exception
     */
    public Date getDateValue() throws ParseException {
        Date date = null;

        if (this.value != null) {
            SimpleDateFormat formatter;

            // The restriction value is used as the pattern only for DATE_PATTERN; otherwise
            // dd/MM/yyyy applies, e.g. "31/12/2020".
            if ((this.restrictionType == RestrictionType.DATE_PATTERN) && (this.restrictionValue != null)) {
                formatter = new SimpleDateFormat(this.restrictionValue);
            } else {
                formatter = new SimpleDateFormat(DATE_FORMAT);
            }

            date = formatter.parse(this.value);
        }

        return date;
    }

    // ---------------------------------------------------------------------------
    // Float parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the float value.
     * 
     * @return the float value
     */
    public Double getFloatValue() {
        Double result = null;

        if (this.value != null) {
            // This throws NumberFormatException for non-numeric text, including an empty string.
            result = new Double(this.value);
        }

        return result;
    }

    // ---------------------------------------------------------------------------
    // Integer parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the integer value.
     * 
     * @return the integer value
     */
    public Long getIntegerValue() {
        Long result = null;

        // A blank value returns null. Text that is not a plain long, such as "2.0", throws
        // NumberFormatException.
        if ((this.value != null) && !this.value.trim().isEmpty()) {
            result = new Long(this.value);
        }

        return result;
    }

    // ---------------------------------------------------------------------------
    // String parameter methods
    // ---------------------------------------------------------------------------

    /**
     * Gets the string value.
     * 
     * @return the string value
     */
    public String getStringValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the new value
     */
    public void setValue(String value) {
        // Set the plain value
        this.value = value;
    }

    /**
     * Perform the parameter validation.
     * 
     * @param strict if true, a missing value is an error for mandatory non-string parameters. If false, a missing value is an
     *            error for non-mandatory non-string parameters
     * 
     * @throws ParameterValidationException
     *             the parameter exception if the parameter is not valid Exception
     */
    public void validate(boolean strict) throws ParameterValidationException {
        boolean valid = true;
        String errorMessage = null;

        // -------------------------------------------------------------
        // Test if all mandatory attributes are set
        // -------------------------------------------------------------
        if ((this.name == null) || this.name.isEmpty()) {
            valid = false;
            errorMessage = MsgHandler.getString("361", "A name is required");
        } else if (this.type == null) {
            valid = false;
            errorMessage = MsgHandler.getString("362", "A type is required");
        }
            
        // -------------------------------------------------------------
        // If strict, a missing value is an error for mandatory parameters; if not strict, it is an error for non-mandatory ones
        // -------------------------------------------------------------
        if (valid && (this.type != ParameterType.STRING)) {
            if (strict) {
                if (this.isMandatory() && ((this.value == null) || this.value.isEmpty())) {
                    errorMessage = MessageFormat.format("A value is required for parameter {0}", this.name);
                    valid = false;
                }
            } else {
                if (!this.isMandatory() && ((this.value == null) || this.value.isEmpty())) {
                    errorMessage = MessageFormat.format("A value is required for parameter {0}", this.name);
                    valid = false;
                }
            }
        }

        // -------------------------------------------------------------
        // Correct value
        // -------------------------------------------------------------
        if (valid && (this.value != null) && !this.value.isEmpty()) {
            switch (this.type) {
            case BOOLEAN:
                if ((this.value.equalsIgnoreCase("true") || this.value.equals("1")) || this.value.equalsIgnoreCase("yes")) {
                    this.value = "true";
                } else if ((this.value.equalsIgnoreCase("false") || this.value.equals("0")) || this.value.equalsIgnoreCase("no")) {
                    this.value = "false";
                } else {
                    valid = false;
                    errorMessage = MessageFormat.format(MsgHandler.getString("462", "Parameter value {0} is not a valid boolean value"),
                            this.value);
                }
                break;
            case INTEGER:
                try {
                    // Long.parseLong rejects decimal text such as "2.5" and values beyond the long
                    // range, so those report an invalid integer instead of being truncated.
                    long valueAsDouble = Long.parseLong(this.value);
                    this.value = "" + valueAsDouble;
                } catch (NumberFormatException e) {
                    valid = false;
                    errorMessage = MessageFormat.format(MsgHandler.getString("463",
                            "Parameter value ''{0}'' is not a valid integer value"), this.value);
                }
                break;
            case FLOAT:
                try {
                    double valueAsDouble = Double.parseDouble(this.value);
                    this.value = "" + valueAsDouble;
                } catch (NumberFormatException e) {
                    valid = false;
                    errorMessage = MessageFormat.format(
                            MsgHandler.getString("464", "Parameter value ''{0}'' is not a valid float value"), this.value);
                }
                break;
            default:
            }
        }

        // Every check from here on is skipped once an earlier step has failed, so only the first
        // error found is reported in the thrown exception.
        if (valid) {
            // A restriction value is tolerated with NONE only when it is null or blank; any other
            // text makes the parameter invalid.
            if ((this.restrictionType == RestrictionType.NONE) && (this.restrictionValue != null)
                    && !this.restrictionValue.trim().isEmpty()) {
                valid = false;
                errorMessage = MessageFormat.format(MsgHandler.getString("364",
                        "Restriction value not allowed when restriction type is {0}"), RestrictionType.NONE);
            } else {
                // -------------------------------------------------------------
                // Compatible parameter type and restriction type
                // -------------------------------------------------------------
                if (this.restrictionType != RestrictionType.NONE) {
                    if (this.type == ParameterType.BOOLEAN) {
                        valid = false;
                    } else if ((this.type == ParameterType.DATE) && (this.restrictionType != RestrictionType.DATE_PATTERN)) {
                        valid = false;
                    } else if ((this.type == ParameterType.FLOAT) && (this.restrictionType != RestrictionType.FLOAT_MAX)
                            && (this.restrictionType != RestrictionType.FLOAT_MIN) && (this.restrictionType != RestrictionType.FLOAT_RANGE)) {
                        valid = false;
                    } else if ((this.type == ParameterType.INTEGER) && (this.restrictionType != RestrictionType.INT_MAX)
                            && (this.restrictionType != RestrictionType.INT_MIN) && (this.restrictionType != RestrictionType.INT_RANGE)) {
                        valid = false;
                    } else if ((this.type == ParameterType.STRING) && (this.restrictionType != RestrictionType.STRING_ENUMERATION)
                            && (this.restrictionType != RestrictionType.STRING_LENGTH) && (this.restrictionType != RestrictionType.STRING_REGEXP)
                            && (this.restrictionType != RestrictionType.STRING_MAX_LENGTH)
                            && (this.restrictionType != RestrictionType.STRING_MIN_LENGTH)
                            && (this.restrictionType != RestrictionType.STRING_LENGTH_RANGE)) {
                        valid = false;
                    }
                    if (!valid) {
                        // Parameter type and restriction type are not compatible
                        errorMessage = MsgHandler.getString("365", "Parameter type and restriction type are not compatible");
                    }
                }

                // -------------------------------------------------------------
                // Correct restriction value defined
                // -------------------------------------------------------------
                if (valid && (this.restrictionType != RestrictionType.NONE)) {
                    // An empty restriction value is rejected here, but a blank one such as " "
                    // passes this test and then fails the numeric parsing below.
                    if ((this.restrictionValue == null) || this.restrictionValue.isEmpty()) {
                        valid = false;
                        errorMessage = MsgHandler.getString("366", "A restriction value is required");
                    } else {
                        switch (this.restrictionType) {
                        case STRING_LENGTH:
                            try {
                                this.getRestrictionStringLength();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("374", "The restriction value (string length) is not valid");
                            }
                            break;
                        case STRING_LENGTH_RANGE:
                            try {
                                // A range must contain the separator. The getters alone would
                                // silently return 0 for a missing separator, so the explicit throw
                                // is what rejects, for example, "5" as a range.
                                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) < 0) {
                                    throw new Exception();
                                }
                                this.getRestrictionStringMaxLength();
                                this.getRestrictionStringMinLength();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("465", "The restriction value (String length range) is not valid");
                            }
                            break;
                        case STRING_MAX_LENGTH:
                            try {
                                // STRING_MAX_LENGTH and STRING_MIN_LENGTH are checked through the
                                // Double-based length getter. This accepts text such as "5.0" that
                                // the Integer-based min and max getters would reject.
                                this.getRestrictionStringLength();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("466", "The restriction value (String length maximum) is not valid");
                            }
                            break;
                        case STRING_MIN_LENGTH:
                            try {
                                this.getRestrictionStringLength();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("467", "The restriction value (String length minimum) is not valid");
                            }
                            break;
                        case STRING_REGEXP:
                            try {
                                Pattern.compile(this.getRestrictionStringRegexp());
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("375", "The restriction value (regular expression) is not valid");
                            }
                            break;
                        case DATE_PATTERN:
                            SimpleDateFormat formatter = null;
                            // Only checks that the pattern is accepted by SimpleDateFormat
                            try {
                                // Only the pattern syntax is verified here; the value itself is
                                // parsed against the pattern further below.
                                formatter = new SimpleDateFormat(this.restrictionValue);
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("367", "The restriction value (date format) is not valid");
                            }
                            break;
                        case FLOAT_MAX:
                            try {
                                this.getRestrictionFloatMax();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("368", "The restriction value (float maximum) is not valid");
                            }
                            break;
                        case FLOAT_MIN:
                            try {
                                this.getRestrictionFloatMin();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("369", "The restriction value (float minimum) is not valid");
                            }
                            break;
                        case FLOAT_RANGE:
                            try {
                                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) < 0) {
                                    throw new Exception();
                                }
                                this.getRestrictionFloatMax();
                                this.getRestrictionFloatMin();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("370", "The restriction value (float range) is not valid");
                            }
                            break;
                        case INT_MAX:
                            try {
                                this.getRestrictionIntegerMax();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("371", "The restriction value (integer maximum) is not valid");
                            }
                            break;
                        case INT_MIN:
                            try {
                                this.getRestrictionIntegerMin();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("372", "The restriction value (integer minimum) is not valid");
                            }
                            break;
                        case INT_RANGE:
                            try {
                                if (this.restrictionValue.indexOf(RANGE_SEPARATOR) < 0) {
                                    throw new Exception();
                                }
                                this.getRestrictionIntegerMax();
                                this.getRestrictionIntegerMin();
                            } catch (Exception e) {
                                valid = false;
                                errorMessage = MsgHandler.getString("373", "The restriction value (integer range) is not valid");
                            }
                            break;
                        default:
                        }
                    }
                }
            }

            // -------------------------------------------------------------
            // Parameter value compliant with restrictions
            // -------------------------------------------------------------
            if (valid && (this.value != null) && !this.value.isEmpty()) {
                switch (this.restrictionType) {
                case STRING_LENGTH:
                    // The length restriction is an exact length, e.g. a limit of 5 accepts "abcde"
                    // but not "abcd".
                    if (this.value.length() != this.getRestrictionStringLength()) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case STRING_LENGTH_RANGE:
                    if ((this.value.length() > this.getRestrictionStringMaxLength())
                            || (this.value.length() < this.getRestrictionStringMinLength())) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case STRING_MAX_LENGTH:
                    if (this.value.length() > this.getRestrictionStringLength()) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case STRING_MIN_LENGTH:
                    if (this.value.length() < this.getRestrictionStringLength()) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case STRING_REGEXP:
                    Pattern p = Pattern.compile(this.getRestrictionStringRegexp());
                    Matcher m = p.matcher(this.value);
                    // matches() requires the whole value to fit the expression, not just a
                    // substring.
                    if (!m.matches()) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }

                    break;
                case DATE_PATTERN:
                    SimpleDateFormat formatter = null;
                    try {
                        formatter = new SimpleDateFormat(this.restrictionValue);
                    } catch (Exception e) {
                        valid = false;
                        errorMessage = MsgHandler.getString("376", "The restriction date format is not valid");
                    }
                    if (valid) {
                        try {
                            // SimpleDateFormat is lenient by default and parse accepts trailing
                            // text after a match, so values such as "32/01/2020" or "01/01/2020x"
                            // pass this check.
                            formatter.parse(this.value);
                        } catch (Exception e) {
                            valid = false;
                            errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                        }
                    }
                    break;
                case FLOAT_MAX:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("378", "Float value {0} is not valid"), this.value);
                    }

                    // The value is parsed again after the try block, which is safe only because
                    // valid is true here only when that first parse succeeded.
                    if (valid && (new Double(this.value) > new Double(this.getRestrictionFloatMax()))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case FLOAT_MIN:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("378", "Float value {0} is not valid"), this.value);
                    }

                    if (valid && (new Double(this.value) < new Double(this.getRestrictionFloatMin()))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case FLOAT_RANGE:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("378", "Float value {0} is not valid"), this.value);
                    }

                    if (valid && ((new Double(this.value) < new Double(this.getRestrictionFloatMin()))
                            || (new Double(this.value) > new Double(this.getRestrictionFloatMax())))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case INT_MAX:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("379", "Integer value {0} is not valid"), this.value);
                    }

                    // Integer bounds are compared as doubles, so very large longs may lose
                    // precision in the comparison, e.g. values above 2^53.
                    if (valid && (new Double(this.value) > new Double(this.getRestrictionIntegerMax()))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case INT_MIN:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("379", "Integer value {0} is not valid"), this.value);
                    }

                    if (valid && (new Double(this.value) < new Double(this.getRestrictionIntegerMin()))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case INT_RANGE:
                    try {
                        new Double(this.value);
                    } catch (NumberFormatException e) {
                        valid = false;
                        errorMessage = MessageFormat.format(MsgHandler.getString("379", "Integer value {0} is not valid"), this.value);
                    }

                    if (valid && ((new Double(this.value) < new Double(this.getRestrictionIntegerMin()))
                            || (new Double(this.value) > new Double(this.getRestrictionIntegerMax())))) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                case STRING_ENUMERATION:
                    List<String> enumeration = this.getRestrictionStringEnumeration();
                    // The comparison is exact and case-sensitive against the trimmed items. The
                    // value itself is not trimmed, so " a" fails against the list "a,b".
                    if ((enumeration != null) && !enumeration.contains(this.value)) {
                        valid = false;
                        errorMessage = MsgHandler.getString("377", "The parameter value does not fulfill the restriction");
                    }
                    break;
                default:
                }
            }
        }

        // At most one exception is raised, carrying the message of the first failed check.
        if (!valid) {
            throw new ParameterValidationException(errorMessage);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Parameter [description=" + description + ", type=" + type + ", restrictionType=" + restrictionType
                + ", restrictionValue=" + restrictionValue + ", value=" + value + ", name=" + name + ", annotation=" + annotation
                + ", scope=" + scope + "]";
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Parameter clone() {
        // This goes through the public constructor, so null type, restriction type, annotation and
        // scope are replaced by their defaults, while the shadow value and the assigned flag are
        // carried over explicitly.
        Parameter clo = new Parameter(this.name, this.description, this.type, this.restrictionType, this.restrictionValue, this.value);

        clo.setAnnotation(this.getAnnotation());
        clo.setScope(this.getScope());
        clo.setShadowValue(this.getShadowValue());
        clo.setMandatory(this.isMandatory());
        clo.setAssigned(this.isAssigned());

        return clo;
    }

    /**
     * Gets the shadow value.
     *
     * @return the shadow value
     */
    public String getShadowValue() {
        return shadowValue;
    }

    /**
     * Sets the shadow value.
     *
     * @param shadowValue the new shadow value
     */
    public void setShadowValue(String shadowValue) {
        this.shadowValue = shadowValue;
    }

    /**
     * Checks if is assigned.
     * 
     * @return true, if is assigned
     */
    public boolean isAssigned() {
        return this.assigned;
    }

    /**
     * Sets the assigned.
     *
     * @param assigned
     *            the new assigned
     */
    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

}
