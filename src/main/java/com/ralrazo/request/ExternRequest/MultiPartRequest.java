/*
 * Contract for requests that collect named text values and files for a multipart upload and give
 * them back as two maps.
 */
package com.ralrazo.request.ExternRequest;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    void addStringUpload(String paramName, String value);

    void addFileUpload(String paramName, File file);

    Map<String,String> getStringUploads();
    Map<String,File> getFileUploads();

}
