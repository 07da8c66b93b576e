package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The documents
 * (dao/document) of one firm: the folders made in a folder and their contents, in the keys
 * DocumentHomeList reads; the upload of files to a record (upload details pointing at this
 * server as the bucket, the documents created for the record, the file posted to the bucket and
 * kept there), listed in the keys DocumentsList reads and among the firm folder's files, and
 * each document's download address; the pictures of contacts and properties (their keys, the
 * files posted under them, a contact's picture, a property's picture by its key).
 */
final class Documents {

	/** The bucket the upload details name; the app posts the file to this path. */
	static final String BUCKET = "dms-bucket";

	/** The files posted to the bucket, by their key (docKey). */
	private static final Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();

	private Documents() {
	}

	/**
	 * The bucket's files: a multipart post to it keeps its "file" part under its "key" part (the
	 * docKey), a picture's (dao/document?a=uploadToS3-KEY-2) its one file part under KEY, with the
	 * part's file name as the call's param documentName (null: the post is then answered as other
	 * calls); a call to BUCKET/KEY answers the file kept under KEY (null when there is none).
	 */
	static byte[] bucket(String path, Map<String, String> params, String contentType, byte[] posted) {
		if (path.startsWith(BUCKET + "/")) {
			return FILES.get(path.substring(BUCKET.length() + 1));
		}
		String action = params.getOrDefault("a", "");
		boolean picture = action.startsWith("uploadToS3-");
		if (!path.equals(BUCKET) && !picture || contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		// Each part: "--BOUNDARY", its headers, a blank line, its content, a line break.
		String form = new String(posted, java.nio.charset.StandardCharsets.ISO_8859_1);
		String key = null;
		byte[] content = null;
		for (String part : form.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9))) {
			int start = part.indexOf("\r\n\r\n");
			if (start < 0 || part.length() < start + 6) {
				continue;
			}
			String value = part.substring(start + 4, part.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, start));
			if (part.substring(0, start).contains("name=\"key\"")) {
				key = value;
			} else if (picture && name.find()) {
				content = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
				key = action.substring(11, action.lastIndexOf('-'));
				params.put("documentName", name.group(1));
			} else if (part.substring(0, start).contains("name=\"file\"")) {
				content = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			}
		}
		if (key != null && content != null) {
			FILES.put(key, content);
		}
		return null;
	}

	/**
	 * A printout (the print and PDF actions of the apps, whose address the app hands to the
	 * download manager): a one-page PDF listing each stored record of the table named in the
	 * request's id params (e.g. selectedCases {"id":["1001"]}, ContactId) with its fields, one a
	 * line.
	 */
	static byte[] printout(Store store, String table, Map<String, String> params) {
		StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 12 TL");
		for (Map.Entry<String, String> param : params.entrySet()) {
			String name = param.getKey();
			java.util.regex.Matcher id = java.util.regex.Pattern.compile("\\d+").matcher(param.getValue());
			while (!"objectId".equals(name) && (name.endsWith("Id") || name.endsWith("Ids") || name.startsWith("selected")) && id.find()) {
				Map<String, Object> record = store.get(table, id.group());
				for (Map.Entry<String, Object> field : record == null ? Map.<String, Object>of().entrySet() : record.entrySet()) {
					String line = (field.getKey() + ": " + field.getValue()).replaceAll("[^\\x20-\\x7e]", "?");
					text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
				}
			}
		}
		String stream = text.append(" ET").toString();
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/**
	 * The answer to a documents call or a post to the bucket; null for a call answered as plain
	 * records.
	 */
	static Object answer(Store store, int port, Map<?, ?> user, String object, String action, Map<String, String> params) {
		if (BUCKET.equals(object)) {
			// The multipart form of the file, as far as the form reading of the server keeps it.
			return store.save("document#upload", new java.util.LinkedHashMap<>(params), null, null);
		}
		if (action.startsWith("uploadToS3-")) {
			// A picture (a contact's, a property's), kept in the bucket under its key (see bucket).
			String key = action.substring(11, action.lastIndexOf('-'));
			return store.save("document#picture", StubServer.map("documentKey", key, "documentName", params.get("documentName"),
					"url", "https://localhost:" + port + "/" + BUCKET + "/" + key), null, null);
		}
		switch (action) {
			case "getUploadKey":
			case "getUploadDetails":
				// The key a picture is posted under (uploadToS3-KEY-2).
				return StubServer.map("docKey", "pictures/" + System.nanoTime());
			case "getDocumentByKey":
				// A property's picture, as its Property Images list it.
				for (Map<String, Object> picture : store.find("document#picture", false, null, null, null, null)) {
					if (picture.get("documentKey").equals(params.get("documentKey"))) {
						return StubServer.map("document", picture);
					}
				}
				return StubServer.map("status", "fail", "message", "No such document");
			case "saveUserImageDetails":
				// A contact's picture (isFrom Contact, the contact's id sent as employeeId): the one posted under docKey.
				Map<String, Object> pictured = store.update("contacts", params.get("employeeId"), StubServer.map("logoKey", params.get("docKey")));
				return pictured == null ? StubServer.map("status", "fail", "message", "No such contact") : StubServer.map("status", "success");
			case "getContactsLogoUrl":
				// The contact's page shows its picture from logoUrl.
				Map<String, Object> contact = store.get("contacts", params.get("contactId"));
				return StubServer.map("logoUrl", contact == null || !Store.notEmpty(contact.get("logoKey")) ? ""
						: "https://localhost:" + port + "/" + BUCKET + "/" + contact.get("logoKey"));
			case "addFolder":
				Map<String, Object> folder = StubServer.map("name", params.get("folderName"), "type", "FOLDER",
						"size", "", "extension", "fdr", "folderId", params.getOrDefault("parentFolderId", ""));
				return store.save("document#folder", folder, null, null);
			case "getDocumentsTableContent":
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> row : store.find("document#folder", false, null, null, null, null)) {
					if (params.getOrDefault("folderId", "").equals(row.get("folderId"))) {
						rows.add(row);
					}
				}
				// The firm's folder (App Folders) holds the files uploaded to its records.
				for (Map<String, Object> file : String.valueOf(user.get("firmFolderId")).equals(params.get("folderId"))
						? store.find("document", false, null, null, null, null) : List.<Map<String, Object>>of()) {
					rows.add(StubServer.map("id", file.get("id"), "name", file.get("documentName"), "size", file.get("documentSize"),
							"extension", String.valueOf(file.get("documentExtension")).replaceFirst("^\\.", ""), "type", "FILE",
							"docRepoType", file.get("docRepoType")));
				}
				return StubServer.map("data", rows, "iTotalRecords", rows.size());
			case "getUploadDetailsByBucketName":
				String docNumber = String.valueOf(store.find("document", false, null, null, null, null).size()
						+ store.find("document#upload", false, null, null, null, null).size() + 1);
				// The app takes the bucket's host from the text before the first "/".
				return StubServer.map("docKey", "dms/" + System.nanoTime() + "/" + params.get("fileName"),
						"docNumber", docNumber, "bucketName", BUCKET, "bucketNameHttps", "localhost:" + port + "/" + BUCKET);
			case "createMultipleDocuments":
				List<Map<String, Object>> kept = new ArrayList<>();
				for (Object entry : (List<?>) Json.parse(params.getOrDefault("docArray", "[]"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> document = new java.util.LinkedHashMap<>((Map<String, Object>) entry);
					document.put("objectId", params.get("objectId"));
					document.put("objectRefId", params.get("objectRefId"));
					document.put("docRepoType", "DMS");
					kept.add(store.save("document", document, "documentId", null));
				}
				return StubServer.map("status", "success", "DocumentList", kept);
			case "getAllDocumentsByObjectIdObjectRefId":
			case "getDocumentsByObjectIdObjectRefId":
				List<Map<String, Object>> documents = new ArrayList<>();
				for (Map<String, Object> document : store.find("document", false, null, null, null, null)) {
					if (String.valueOf(params.get("objectId")).equals(document.get("objectId"))
							&& String.valueOf(params.get("objRefId")).equals(document.get("objectRefId"))) {
						documents.add(document);
					}
				}
				// The list reads aaData/iTotalRecords, the grid data/countOfRecords.
				return StubServer.map("aaData", documents, "iTotalRecords", documents.size(),
						"data", documents, "countOfRecords", documents.size());
			case "renameFolder":
			case "renameDocument":
				// The documents home loads its folder again after either answer.
				Map<String, Object> renamed = "renameFolder".equals(action)
						? store.update("document#folder", params.get("folderId"), StubServer.map("name", params.get("name")))
						: store.update("document", params.get("documentId"), StubServer.map("documentName", params.get("name"), "name", params.get("name")));
				return renamed != null ? StubServer.map("status", "success") : StubServer.map("status", "fail", "message", "No such document");
			case "deleteFolder":
				// The folder and the folders made in it, at any depth; the documents home loads its folder again.
				List<String> gone = new ArrayList<>(List.of(String.valueOf(params.get("folderId"))));
				for (int i = 0; i < gone.size(); i++) {
					for (Map<String, Object> row : store.find("document#folder", false, null, null, null, null)) {
						if (gone.get(i).equals(row.get("folderId"))) {
							gone.add(String.valueOf(row.get("id")));
						}
					}
				}
				return store.remove("document#folder", gone).isEmpty() ? StubServer.map("status", "fail", "message", "No such folder")
						: StubServer.map("status", "success");
			case "deletedmDocument":
			case "deleteDocumentById":
				// A record's Documents tab reads isDeleted: "yes", or "notexist" for a document gone;
				// the documents home (deleteDocumentById) loads its folder again.
				return StubServer.map("isDeleted", store.remove("document", List.of(String.valueOf(params.get("id")))).isEmpty() ? "notexist" : "yes");
			case "getDocumentDownloadUrl":
				// The document's name and where the bucket keeps its file, as downloadFile reads them.
				Map<String, Object> document = store.get("document", params.get("id"));
				if (document == null) {
					return StubServer.map("status", "fail", "message", "No such document");
				}
				return StubServer.map("name", document.get("documentName"),
						"url", "https://localhost:" + port + "/" + BUCKET + "/" + document.get("documentKey"));
			default:
				return null;
		}
	}
}
