/*
 * Reads and writes a list of VideoInfo records as XML: a videos root with one video element per
 * record, carrying title, camera, time and path as attributes. modifyFile rewrites the whole file
 * from a list. getVideoList and parseByPull read it back with a pull parser, and saxForXml runs
 * the same extraction through SAX in VideoHandler.
 */
package com.tg.yj.personal.utils;

import android.util.Xml;

import com.tg.yj.personal.adapter.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlParser {

	public static final String FILENAME = "video_info.xml";
	public static String videoInfoFileDir = "";

	public static List<VideoInfo> getVideoList(File file) {
		List<VideoInfo> list;
		// A missing file yields an empty list rather than null.
		if (!file.exists()){
			list = new ArrayList<VideoInfo>();
		}else {
			list = parseByPull(file);
		}
		return list; 
	}
	
	
	public static boolean modifyFile(File file, List<VideoInfo> lvi) {

		boolean rs = false;
		try {
			for (VideoInfo v : lvi) {
				if (v.getTitle() == null || v.getCamera() == null || v.getTime() == null || v.getPath() == null) {
					return false;
				}
			}
			if (file.exists()) {
				file.delete();
			}

			// createNewFile throws IOException when the parent directory is missing; the catch
			// below turns that into false.
			if (file.createNewFile()) {
				FileOutputStream fileos = new FileOutputStream(file);

				XmlSerializer serializer = Xml.newSerializer();
				// Writes UTF-8, the same encoding parseByPull passes to setInput when reading.
				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument("UTF-8", null);

				// Example: two records produce <videos><video title=".." camera=".." time=".."
				// path=".."/><video .../></videos>.
				serializer.startTag(null, "videos");

				for (int i = 0; i < lvi.size(); i++) {
					VideoInfo vi = lvi.get(i);

					serializer.startTag(null, "video");
					// A null title, camera, time or path is rejected before the old file is deleted,
					// and the method returns false.
					serializer.attribute(null, "title", vi.getTitle());
					serializer.attribute(null, "camera", vi.getCamera());
					serializer.attribute(null, "time", vi.getTime());
					serializer.attribute(null, "path", vi.getPath());
					serializer.endTag(null, "video");

					LogUtil.i("lvi size : " + i + "write title :  " + vi.getTitle() + "vi ");

				}
				LogUtil.i("lvi size : " + lvi.size() + "write");

				serializer.endTag(null, "videos");
				serializer.endDocument();
				// flush hands any output the serializer still holds to fileos before fileos is
				// closed.
				serializer.flush();

				fileos.close();

			}
			rs = true;
		} catch (Exception e) {
			rs = false;
		}

		return rs;
	}

	public static boolean saxForXml(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser saxParser = factory.newSAXParser();

			// The result only says whether parsing finished without a configuration, SAX or IO
			// error.
			saxParser.parse(is, new VideoHandler());

			return true;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
			    if(is != null){
				is.close();
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reads each video element's attributes into a VideoInfo; missing attributes become null. On a
	 * parse or IO error the entries read so far are returned.
	 */
	public static List<VideoInfo> parseByPull(File file) {

		List<VideoInfo> lvi = new ArrayList<VideoInfo>();

		VideoInfo vi = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();

			XmlPullParser xpp = xppf.newPullParser();

			xpp.setInput(fis, "UTF-8");

			int evenType = xpp.getEventType();

			// Advances with next() until END_DOCUMENT. Only video start tags create records, so
			// the videos root and any other elements are passed over.
			while (evenType != XmlPullParser.END_DOCUMENT) {

				switch (evenType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					String name = xpp.getName();
					if (name.equals("video")) {
						vi = new VideoInfo();
						vi.setTitle(xpp.getAttributeValue(null, "title"));
						vi.setTime(xpp.getAttributeValue(null, "time"));
						vi.setPath(xpp.getAttributeValue(null, "path"));
						vi.setCamera(xpp.getAttributeValue(null, "camera"));
						lvi.add(vi);

					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				evenType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lvi;
	}

	/**
	 * SAX version of parseByPull. startDocument starts a fresh list, so each parse with this
	 * handler begins empty. startElement adds one VideoInfo per video element.
	 */
	static class VideoHandler extends DefaultHandler {

		List<VideoInfo> lvi = null;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			lvi = new ArrayList<VideoInfo>();
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attrs) throws SAXException {

			// attrs.getValue returns null for an absent attribute, leaving that field null.
			if (localName.equals("video")) {
				VideoInfo vi = new VideoInfo();

				vi.setTitle(attrs.getValue("title"));
				vi.setCamera(attrs.getValue("camera"));
				vi.setTime(attrs.getValue("time"));
				vi.setPath(attrs.getValue("path"));

				lvi.add(vi);
				LogUtil.i("lvi size : read file start element" + attrs.getValue("title"));
			}
		}

		/**
		 * These only delegate to DefaultHandler, whose methods do nothing, so text content and
		 * closing tags are ignored.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
		}

		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}

}
