/*
 * Appends text lines to one file, opening and closing a writer on each call; the dated variant
 * first writes the current date-time line, and write failures are only printed.
 */
package solritec.free.file;

import solritec.free.date.DateUtil;

import java.io.File;
import java.io.FileWriter;

public class TextFileUtil {
	private String filePath;

	public TextFileUtil(String filePath) {
		this.filePath = filePath;
	}

	public void writeToFile(String getMessage) {

		writeFile(getMessage);
	}

	public void writeToFileAndDate(String getMessage) {

		writeFile(DateUtil.getDateTimeStr()+"\n"+getMessage);
	}

	private void writeFile(String getMessage) {
		try {
			File f = new File(filePath);
			FileWriter fw = new FileWriter(f, true);
			fw.write(getMessage+"\n");
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
