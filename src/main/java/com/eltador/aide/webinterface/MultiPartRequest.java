/*
 * Declares a request that collects named text parameters and named files, then hands each group
 * back as a name-keyed map.
 */
package com.eltador.aide.webinterface;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {

	public void addStringUpload(String parameterName, String parameter);

	public void addFileUpload(String parameterName, File file);

	public Map<String, String> getStringUploads();

	public Map<String, File> getFileUploads();

}
