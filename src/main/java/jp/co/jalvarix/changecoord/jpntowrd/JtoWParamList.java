/*
 * Loads parameter records from a CSV file and finds one by mesh code with a recursive binary
 * search. The first line is skipped as a header, and reading stops at the first empty line. Open
 * and read errors become JtoWParameterFileNotFoundException; a bad line becomes
 * JtoWIllegalParameterFileException.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

class JtoWParamList implements IJtoWParamList {
	private ArrayList<JtoWParam> params;

	JtoWParamList(String paramFileName)
		throws JtoWParameterFileNotFoundException, JtoWIllegalParameterFileException
	{
		params = new ArrayList<JtoWParam>();
			
		// Counts the header too, so it gives the 1-based file line of a bad record, for example 2
		// for the first data line.
		int lineCounter = 0;
		try {
			BufferedReader br= new BufferedReader( new FileReader(paramFileName));
			try {
	       
			String line;
			boolean isFirst = true;
			while( ( line = br.readLine() ) != null) {
				lineCounter++;
				if(isFirst) {
					isFirst = false;
					continue;
				}
				
				if(line.length() == 0)
					break;
	            params.add(new JtoWParam(line));
			}
			} finally {
				br.close();
			}
		} catch (FileNotFoundException e) {
			throw new JtoWParameterFileNotFoundException(e, paramFileName);
		} catch (IOException e) {
			throw new JtoWParameterFileNotFoundException(e, paramFileName);
		} catch (JtoWIllegalParameterLineException e) {
			throw new JtoWIllegalParameterFileException(e, paramFileName, lineCounter);
		}
	}
	
	@Override
	public int getCount() {
		return this.params.size(); 
	}

	@Override 
	public JtoWParam getItem(int index) { 
		return this.params.get(index); 
	}
	
	@Override
	public JtoWParam getItemFromMeshNo(int meshNo) { 
		return getItemPrivate(meshNo,0, getCount() -1); 
	}
	
	/**
	 * Searches jitop..jibottom inclusive and returns null once the range is empty; an empty list
	 * starts with bounds 0 and -1. It finds codes only when the file lists them in ascending
	 * order, since nothing sorts them.
	 */
	private JtoWParam getItemPrivate(int meshNo, int jitop, int jibottom)
	{
		JtoWParam jitem;
		if (jitop > jibottom)
			jitem = null;
		else {
			int jindex = (jitop + jibottom) / 2;
			jitem = getItem(jindex);
			if (jitem.getMeshCode() > meshNo)
				jitem = getItemPrivate(meshNo, jitop, jindex - 1);
			else if (jitem.getMeshCode() < meshNo)
				jitem = getItemPrivate(meshNo, jindex + 1, jibottom);
		}
		return jitem;
	}
}
