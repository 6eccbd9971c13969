/*
 * Converts an age group to and from text of the form "(min-max)", so "(15-19)" reads as minimum
 * age 15 and maximum age 19 and writes back the same text.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class QuinquennialAgeGroupAdapter extends XmlAdapter<String,QuinquennialAgeGroup> {
	
    private static final Pattern p = Pattern.compile("^\\((\\d+)-(\\d+)\\)");
    
    @Override
    public QuinquennialAgeGroup unmarshal(String v) throws Exception {
        Matcher m = p.matcher(v);
        // matches() needs the whole string to fit the pattern, so spaces, trailing text or a
        // missing bracket lead to the IllegalArgumentException below.
        if(m.matches()){
            Integer minAge = Integer.valueOf(m.group(1));
            Integer maxAge = Integer.valueOf(m.group(2));
            return new QuinquennialAgeGroup(minAge, maxAge);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String marshal(QuinquennialAgeGroup v) throws Exception {
        return "("+v.getMinAge()+"-"+v.getMaxAge()+")";
    }
}
