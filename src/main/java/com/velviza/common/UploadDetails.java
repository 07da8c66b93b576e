package com.velviza.common;

import java.io.File;

/**
 * A file picked for upload: the file with its name, size, extension and MIME type, the
 * Content-Disposition to send it with, the bucket details the server answered and the id of the
 * document created for it.
 */
public class UploadDetails {

	private File file;
	private String fileName;
	private String fileSize;
	private String fileExtension;
	private String mime;
	private String contentDisposition;
	private String uploadDetailsResponse;
	private String documentId;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public String getUploadDetailsResponse() {
		return uploadDetailsResponse;
	}

	public void setUploadDetailsResponse(String uploadDetailsResponse) {
		this.uploadDetailsResponse = uploadDetailsResponse;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
}
