/*
 * Holds one position as unsigned latitude and longitude values plus hemisphere letters, parsed
 * from text in the constructor. The signed getters and the number formats turn the letters into
 * signs, while getString and getStringMultiLine print the unsigned values with the hemisphere
 * shown as a label or a letter.
 */
package com.nortenor.zhongxing.util;

public class GpsPosition {
	private char longitudeChar;
	private char latitudeChar;
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Text that Double.parseDouble rejects throws NumberFormatException here; GpsPositionUtil
	 * catches this throw and returns null.
	 */
	public GpsPosition(char latitudeC, String Lati, char longitudeC,String Longi){
				latitude = Double.parseDouble(Lati.trim());
				longitude = Double.parseDouble(Longi.trim());
				latitudeChar = latitudeC;
				longitudeChar = longitudeC;
	}
	
	/**
	 * Any letter other than 'E' gives a negative result, so 'W' with 113.9 yields -113.9.
	 */
	public double getLongitude(){
		double result = 0;
		if(longitudeChar == 'E')
			result = longitude;
		else
			result = -longitude;
		return result;
	}
	
	/**
	 * Same rule as longitude: anything but 'N' is treated as south and negated.
	 */
	public double getLatitude(){
		double result = 0;
		if(latitudeChar == 'N')
			result = latitude;
		else
			result = -latitude;
		return result;
	}
	
	/**
	 * Uses Chinese hemisphere labels with the unsigned values, so a south latitude of 22.5 prints
	 * as the south label followed by 22.5.
	 */
	public String getString(){
		StringBuilder s = new StringBuilder();
		if(latitudeChar == 'N')
			s.append("北纬: ");
		else
			s.append("南纬: ");
		s.append(Double.toString(latitude) + ", ");
		if(longitudeChar == 'E')
			s.append("东经: ");
		else
			s.append("西经: ");
		s.append(Double.toString(longitude));
		return s.toString();
	}
	
	public String getStringMultiLine(){
		StringBuilder s = new StringBuilder();
		s.append("Latitude:  " + latitudeChar + Double.toString(latitude) + "\n");
		s.append("Longitude: " + longitudeChar + Double.toString(longitude));
		return s.toString();
	}
	
	/**
	 * Signed form: a south latitude of 22.5 appears as -22.5.
	 */
	public String getStringNumber(){
		StringBuilder s = new StringBuilder();
		s.append("纬度: ");
		s.append(Double.toString(getLatitude()) + ", ");
		s.append("经度: ");
		s.append(Double.toString(getLongitude()));
		return s.toString();
	}
	
	public String getStringNumberMultiLine(){
		StringBuilder s = new StringBuilder();
		s.append("纬度: ");
		s.append(Double.toString(getLatitude()) + "\n");
		s.append("经度: ");
		s.append(Double.toString(getLongitude()));
		return s.toString();
	}
}
