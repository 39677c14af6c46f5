/*
 * Supplies notice messages read from an XML feed and refreshes host views when the message store
 * changes. getMessages returns the cached list at once and starts an UpdateThread when it is
 * missing or older than an hour. parseMessages turns a stream into messages, dropping those
 * outside their date window, failing their script check or without text, and rebuilds the store's
 * dismissed ids. Text, dates and icons come from child elements chosen by the current locale.
 */
package app.sync;

import java.io.InputStream;
import java.net.Proxy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlMessageFetcher implements MessageListener {
	
	MessageStore messageStore;
	SessionLoader settings;
	Proxy proxy;
	/**
	 * Set before an update thread starts, so later calls start no other while it stays true.
	 */
	boolean updating = false;
	
	/**
	 * Registers with the store so its changes reach onMessagesChanged.
	 */
	public XmlMessageFetcher(MessageStore messageFactory, SessionLoader sl) {
		this.messageStore = messageFactory;
		messageStore.addListener(this);
		settings = sl;
		proxy = new ProxySettings(Globals.config).createProxy();
	}
	
	public List<OperationMessage> getMessages() {
		List<OperationMessage> messages = settings.getCachedMessages();
		// 60*60*1000 ms is one hour: after a last update at t, a call past t + 3,600,000 ms starts
		// a refresh; the current, possibly null, list is returned without waiting.
		if(!updating && (messages == null ||
				settings.getLastUpdate() + 60*60*1000 < Clock.milliTime())) {
			updating = true;
			new UpdateThread(this, "XmlMessageUpdater").start();
		}
		return messages;
	}
	
	public String getDownloadUrl() {
		// A system property overrides the built-in address.
		return System.getProperty("PRODUCTION_XML_DOWNLOAD_URL", "https://stage.messages.example/files/client-msgs/msgs.xml");
	}
	
	static final Logger log = LoggerFactory.getLogger (XmlMessageFetcher.class);
	
	List<OperationMessage> parseMessages(InputStream in) {
		List<OperationMessage> messageList = new ArrayList<OperationMessage>();
		ArrayList<Integer> deletedIds = new ArrayList<Integer>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations so downloaded XML cannot pull in external entities
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.parse(in);
		} catch (Exception ex) {
			log.error("@sam XmlViewMessageFactory: XML parse error", ex);
			// A parse failure yields null, while a feed without messages yields an empty list.
			return null;
		}
		
		if (document != null) {
			Element root = document.getDocumentElement();
			NodeList xmlMessages = root.getElementsByTagName("Message");
			
			if (xmlMessages != null && xmlMessages.getLength() > 0) {
				for (int i = 0; i < xmlMessages.getLength(); i++) {
					Element xmlMessage = (Element) xmlMessages.item(i);
					int messageId = parseId(xmlMessage);
					if (messageId != 0) {
						OperationMessage message = this.createMessage(messageId, xmlMessage);
						if(message != null) {
							// Dismissed messages stay out of the list but their ids are kept.
							if(messageStore.getDismissed().contains(messageId))
								deletedIds.add(messageId);
							else
								messageList.add(message);
						}
					}
				}
			}
			// The dismissed set is rebuilt from ids seen in this feed, so ids of messages no
			// longer offered, or no longer passing createMessage, are dropped.
			messageStore.getDismissed().clear();
			for(Integer i : deletedIds)
				messageStore.getDismissed().add(i);
			return messageList;
		}
		return messageList;
	}
	
	private int parseId(Element e) {
		// Return 0 when element
		// has wrong/no message ID
		int messageId = 0;
		
		// getAttribute returns an empty string for a missing attribute, so a missing id fails
		// parseInt and is logged; an id of 0 counts as no id as well.
		String id = e.getAttribute("id");
		if(id != null) {
			try {
				messageId = Integer.parseInt(id);
			} catch(NumberFormatException nfe) {
				log.error("@sam XmlViewMessageFactory: Message ID error (id=" + id + ")", nfe);
				return 0;
			}
		}
		return messageId;
	}
	
	private OperationMessage createMessage(int id, Element e) {
		Date startdate = parseDate(e, "Startdate");
		Date enddate = parseDate(e, "Enddate");
		Date now = Calendar.getInstance().getTime();
		
		boolean allowed = true;
		
		// The script must evaluate to Boolean true; a script error, a non-Boolean result, a null
		// result (unboxing throws) or no engine (eval on null) leaves allowed false.
		String jsCheck = getText(e, "Js");
		if(jsCheck != null) {
			allowed = false;
			ScriptEngineManager factory = new ScriptEngineManager();
			ScriptEngine engine = factory.getEngineByName("javascript");
			try {
				allowed = (Boolean) engine.eval(jsCheck);
			} catch (ScriptException se) {
				log.error("@sam Javascript error (msg id=" + id + ")", se);
			} catch (ClassCastException ce) {
				log.error("@sam Javascript error: bad return value (msg id=" + id + ")", ce);
			} catch (NullPointerException npe) {
				log.error("@sam Javascript error: no return value (msg id=" + id + ")", npe);
			}
		}
		
		// A start date after now hides the message until then, an end date before now hides it;
		// missing or unparsable dates impose no bound.
		if( (startdate != null && startdate.after(now)) ||
				(enddate != null && enddate.before(now)) ||
				!allowed )
			return null;
		
		String text = getText(e, "Text");
		String url = getText(e, "Url");
		String remove = getText(e, "Remove");
		boolean important = this.getBoolean(e, "Important");
		IconSource iconSource = parseIcon(e);
		
		// The same icon source serves as small and big icon.
		return buildMessage(id, text, url, remove, important, iconSource, iconSource);
	}
	
	private String getText(Element parent, String name) {
		String value = null;
		Element element = findLocalized(parent, name);
		// Only the first child node's value is taken.
		if(element != null && element.hasChildNodes())
			value = (element.getFirstChild().getNodeValue());
		return value;
	}
	
	/**
	 * getElementsByTagName searches all descendants. An element whose lang equals the locale
	 * string returns at once, else the last one without lang wins. Example: locale de_DE with
	 * elements lang=en, no lang, lang=de gives the one without lang.
	 */
	private Element findLocalized(Element parent, String name) {
		Element element = null;
		String lg = Messages3.getCurrentLocale().toString();
		NodeList textNodes = parent.getElementsByTagName(name);
		if(textNodes != null && textNodes.getLength() > 0) {
			for(int j = 0; j < textNodes.getLength(); j++) {
				Element tmpTextElmnt = (Element) textNodes.item(j);
				String tmpLg  = tmpTextElmnt.getAttribute("lang");
				if(lg.equals(tmpLg)) {
					// Return on exact match
					return tmpTextElmnt;
				}
				if(tmpLg.isEmpty())
					element = tmpTextElmnt;
			}
		}
		return element;
	}
	
	private boolean getBoolean(Element e, String name) {
		String value = getText(e, name);
		// parseBoolean gives true only for true in any letter case; a missing value gives false.
		return Boolean.parseBoolean(value);
	}
	
	private Date parseDate(Element parent, String name) {
		DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		Date date = null;

		String dateStr = getText(parent, name);
		
		if(dateStr != null) {

			// Values without a T are read as dates only, at midnight in the default time zone.
			if(!dateStr.contains("T"))
				dateParser = new SimpleDateFormat("yyyy-MM-dd");
	
			try {
				date = dateParser.parse(dateStr);
			} catch(ParseException pe) {
				log.error("@sam XmlViewMessageFactory: Date error", pe);
				return null;
			}
		}
		
		return date;
	}
	
	private IconSource parseIcon(Element parent) {
		IconSource iconSource = null;
		
		String iconFile = null;
		String iconType = null;
		Element element = findLocalized(parent, "Icon");
		if(element != null && element.hasChildNodes()) {
			iconFile = element.getFirstChild().getNodeValue();
			iconType = element.getAttribute("type");
		}
		
		if(iconFile == null)
			return null;

		// type url makes a UrlIconSource tied to this fetcher; any other or missing type uses the
		// text as a plain icon source.
		if("url".equals(iconType)) {
			iconSource = new UrlIconSource(this, iconFile);
		} else {
			iconSource = new IconSource(iconFile);
		}
		
		return iconSource;
	}
	
	private final OperationMessage buildMessage(int msgId, String text, String url, String remove, boolean important,
			IconSource smallIcon, IconSource bigIcon) {
		// No text means no message, which parseMessages then drops.
		if(text == null)
			return null;
		
		// The url becomes an external anchor that formatMessage places into the text.
		text = Messages3.formatMessage(text, Messages3.buildAnchor(LinkType.EXTERNAL, url));
		text = Messages3.markExternalLinks(text);
		
		return new NoticeMessage(this, text, important, smallIcon,
				bigIcon, msgId, remove);
	}
	
	/**
	 * Each host view refresh is scheduled with asyncExec rather than run here; hosts without a
	 * view are skipped.
	 */
	final void refreshAll() {
		ArrayList<ActionHost> hostList = AppHost.getMainWindow().getHosts();
		if(hostList != null) {
			for(ActionHost ah : hostList) {
				HostView hv = ah.getView();
				if(hv != null) {
					Runnable r = hv::refresh;
					AppHost.asyncExec(r);
				}
			}
		}
	}

	@Override
	public void onMessagesChanged(Event event) {
		refreshAll();
	}
}
