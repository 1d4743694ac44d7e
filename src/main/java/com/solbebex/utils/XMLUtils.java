/*
 * Backs up call-log and SMS entries to XML files under external storage, and reads such files back
 * into lists of model objects. Each write method names its file after the current time and creates
 * the folder if needed. It then writes a root element whose number attribute holds the list size,
 * followed by one log element per entry. Each read method walks the file with a pull parser,
 * creating a model object at each log start tag and adding it at the matching end tag. The only
 * shared state is the static completion listener, and only writeXml notifies it.
 */
package com.solbebex.utils;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.solbebex.model.CallLogPhoneDetail;
import com.solbebex.model.MySMS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtils {
	private static final String TAG = "XMLUtils";
	public interface OnBackupCompleted {
		public void onCompleted(int callCount);
	}
	/**
	 * Held statically, so one listener serves every caller and each call to setOnBackupCompleted
	 * replaces the previous one.
	 */
	private static OnBackupCompleted onBackupCompleted;
	public static void setOnBackupCompleted(OnBackupCompleted onBackupCompleted) {
		XMLUtils.onBackupCompleted = onBackupCompleted;
	}
	/**
	 * Returns the number of log elements written, which on success equals logCalls.size(). Any
	 * serializer or close failure is rethrown wrapped in a RuntimeException, and in that case the
	 * listener is not called.
	 */
	public static int writeXml(List<CallLogPhoneDetail> logCalls) {
		int count = 0;
		// The pattern yields only digits and hyphens, so the result serves directly as a file name
		// with no extension, at one-second resolution.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy-HH-mm-ss");
		String dateString;

		// Get the current date.
		Date today = new Date(System.currentTimeMillis());             
		// Using DateFormat format method we can create a string 
		// representation of a date with the defined format.
		dateString= formatter.format(today);

		String filename = dateString;
		File file = new File(Environment
				.getExternalStorageDirectory()
				.getAbsolutePath() + "/GPCleaner/Call/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(file, filename);
		// Two backups in the same second get the same name, so the earlier file is deleted and
		// replaced by the later one.
		if (file1.exists()) {
			file1.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag("", "call_log");
			// The count is recorded up front, but readXml ignores this attribute and builds its
			// list from the log elements instead.
			serializer.attribute("", "number", String.valueOf(logCalls.size()));
			for (CallLogPhoneDetail log : logCalls) {
				serializer.startTag("", "log");

				serializer.startTag("", "type");
				// Numbers are written as decimal text so that readXml can restore them with
				// Integer.parseInt and Long.parseLong.
				serializer.text(log.type + "");
				serializer.endTag("", "type");

				serializer.startTag("", "date");
				serializer.text(log.cTimeLong + "");
				serializer.endTag("", "date");

				serializer.startTag("", "number");
				serializer.text(log.cNumber);
				serializer.endTag("", "number");

				serializer.endTag("", "log");
				count ++;
			}

			serializer.endTag("", "call_log");
			serializer.endDocument();
			serializer.flush();
			// Closing before notifying means the file is complete when the listener runs. The
			// finally block closes again, which a FileOutputStream treats as a no-op.
			fos.close();
			if(onBackupCompleted != null) {
				onBackupCompleted.onCompleted(count);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
		return count;
	}

	/**
	 * Never throws: any open or parse failure is printed, and the entries completed before it are
	 * returned, so a missing file yields an empty list.
	 */
	public static List<CallLogPhoneDetail> readXml(String filePath) {
		List<CallLogPhoneDetail> items = new ArrayList<>();
		String dataShow, currentTagName;
		dataShow = currentTagName = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(filePath);
			try {
				XmlPullParserFactory xmlPullParserFactory;
				XmlPullParser xmlPullParser;
				xmlPullParserFactory = XmlPullParserFactory.newInstance();
				xmlPullParser = xmlPullParserFactory.newPullParser();
				xmlPullParser.setInput(fileInputStream, "UTF-8");
				int event = -1;
				CallLogPhoneDetail callLogPhoneDetail = null;
				boolean startItem = false;
				while (event != XmlPullParser.END_DOCUMENT) {
					event = xmlPullParser.next();
					switch(event) {
					case XmlPullParser.START_TAG:
						currentTagName = xmlPullParser.getName();
						// Tag names are compared ignoring case. Child tags met before the first
						// log element are ignored only because startItem is still false at that
						// point.
						if (currentTagName.equalsIgnoreCase("log")) {
							callLogPhoneDetail = new CallLogPhoneDetail();
							startItem = true;
						}
						if (startItem) {
							if (currentTagName.equalsIgnoreCase("type")) {
								// nextText consumes the element's text and its end tag, so the
								// loop next sees the following sibling. dataShow is empty here
								// because it was reset at the previous start tag, so text "2"
								// gives type 2. Non-numeric text throws and ends the parse,
								// keeping the entries already added.
								callLogPhoneDetail.type = Integer.parseInt( dataShow + xmlPullParser.nextText() ) ;
							} else if (currentTagName.equalsIgnoreCase("date")) {
								callLogPhoneDetail.cTimeLong = Long.parseLong( dataShow + xmlPullParser.nextText() );
							} else if (currentTagName.equalsIgnoreCase("number")) {
								dataShow += xmlPullParser.nextText();
								callLogPhoneDetail.cNumber = dataShow;
							}
						}
						// Reset after every start tag so the next child's text is not prefixed
						// with an earlier value; it is still null before the first reset.
						dataShow = new String();
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equalsIgnoreCase("log")) {
							// An entry is added only at its closing log tag, so a file cut off
							// inside an entry loses that entry.
							items.add(callLogPhoneDetail);
							Log.d(TAG, "Add " + items.size() + callLogPhoneDetail.cNumber);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Uses the same naming and layout as writeXml, but writes under the Sms folder with an sms_log
	 * root and number, date, body and type children. It does not notify the completion listener.
	 */
	public static int writeSmsXml(List<MySMS> logSms) {
		int count = 0;
		SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy-HH-mm-ss");
		String dateString;

		// Get the current date.
		Date today = new Date(System.currentTimeMillis());             
		// Using DateFormat format method we can create a string 
		// representation of a date with the defined format.
		dateString= formatter.format(today);

		String filename = dateString;
		File file = new File(Environment
				.getExternalStorageDirectory()
				.getAbsolutePath() + "/GPCleaner/Sms/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(file, filename);
		if (file1.exists()) {
			file1.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag("", "sms_log");
			serializer.attribute("", "number", String.valueOf(logSms.size()));
			for (MySMS log : logSms) {
				serializer.startTag("", "log");

				serializer.startTag("", "number");
				serializer.text(log.sNumber + "");
				serializer.endTag("", "number");

				serializer.startTag("", "date");
				serializer.text(log.sDate + "");
				serializer.endTag("", "date");

				serializer.startTag("", "body");
				try {
					// If writing the body throws, a single space is written instead, so the entry
					// keeps its body element and its remaining fields.
					serializer.text(log.sBody + "");
				} catch (Exception e) {
					serializer.text( " ");
				}
				serializer.endTag("", "body");

				serializer.startTag("", "type");
				serializer.text(log.type + "");
				serializer.endTag("", "type");

				serializer.endTag("", "log");
				count++;
			}
			serializer.endTag("", "sms_log");
			serializer.endDocument();
			serializer.flush();
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
		return count;
	}

	/**
	 * Mirrors readXml for SMS files: failures are printed, and the entries parsed so far are
	 * returned.
	 */
	public static List<MySMS> readSmsXml(String filePath) {
		List<MySMS> items = new ArrayList<>();
		String dataShow, currentTagName;
		dataShow = currentTagName = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(filePath);
			try {
				XmlPullParserFactory xmlPullParserFactory;
				XmlPullParser xmlPullParser;
				xmlPullParserFactory = XmlPullParserFactory.newInstance();
				xmlPullParser = xmlPullParserFactory.newPullParser();
				xmlPullParser.setInput(fileInputStream, "UTF-8");
				int event = -1;
				MySMS mySms = null;
				boolean startItem = false;
				while (event != XmlPullParser.END_DOCUMENT) {
					event = xmlPullParser.next();
					switch(event) {
					case XmlPullParser.START_TAG:
						currentTagName = xmlPullParser.getName();
						if (currentTagName.equalsIgnoreCase("log")) {
							mySms = new MySMS();
							startItem = true;
						}
						if (startItem) {
							if (currentTagName.equalsIgnoreCase("number")) {
								// Same prefix rule as in readXml: dataShow was reset to empty at
								// the preceding log start tag, so the stored number is just the
								// element text.
								dataShow += xmlPullParser.nextText();
								mySms.sNumber = dataShow;
							} else if (currentTagName.equalsIgnoreCase("date")) {
								mySms.sDate = Long.parseLong( dataShow + xmlPullParser.nextText() );
							} else if (currentTagName.equalsIgnoreCase("body")) {
								dataShow += xmlPullParser.nextText();
								mySms.sBody = dataShow;
							} else if (currentTagName.equalsIgnoreCase("type")) {
								// Unlike the other fields, a type that is not a whole number is
								// skipped rather than ending the parse, which leaves the MySMS
								// default type in place.
								String t = dataShow + xmlPullParser.nextText();
								try {
									mySms.type = Integer.parseInt(t);
								} catch (Exception e) {
								}
							}
						}
						dataShow = new String();
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equalsIgnoreCase("log")) {
							items.add(mySms);
							Log.d(TAG, "Add " + items.size() + mySms.sNumber);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

}
