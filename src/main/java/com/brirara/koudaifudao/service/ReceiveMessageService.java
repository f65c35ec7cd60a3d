/*
 * Keeps an XMPP session open for the stored user while a client is bound: binding loads the first
 * UserInfo row and starts a login thread, and unbinding disconnects. The thread registers an async
 * stanza listener before logging in, so the presence and headline stanzas that follow login reach
 * it. An available presence whose dt login time is newer than the local login_time preference
 * triggers a broadcast. Headline messages carry JSON course dynamics: types 561, 582 and 583 are
 * saved to KJDB and announced by broadcast, and every parsed id is acknowledged with a clear IQ.
 * Normal chat messages from remotely created chats go to XMLPaser.
 */
package com.brirara.koudaifudao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.koudaifudao.bean.CourseDynamic;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.bean.XMLPaser;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.xmpp.XmppConnectionManager;
import com.brirara.koudaifudao.xmpp.XmppMessageParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.SimpleIQ;
import org.jivesoftware.smack.packet.Stanza;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//xmpp接收消息专用service
public class ReceiveMessageService extends Service implements ChatMessageListener{
	/**
	 * Returned to every bound client; its getService hands back this service instance.
	 */
	private IBinder binder=new LocalBinder();	
	ChatManager chatmanager;//消息管理
	XmppMessageParse parse=new XmppMessageParse();//消息解析类
	UserInfo userinfo;
	KJDB db;
	List<CourseDynamic> xlmarr=null;
	CourseDynamic xlm=null;
	
	//实例化Binder
	public class LocalBinder extends Binder{
		ReceiveMessageService getService(){
			return ReceiveMessageService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		//登录XMPP
		db=SingletonDB.getInstance().db;
		// Precondition: at least one UserInfo row must be stored, and the first row is taken as
		// the logged-in user for the whole session.
		userinfo= db.findAll(UserInfo.class).get(0);
		// The thread's constructor runs here, on the binding thread, so XmppConnectionManager.init
		// has already been called before run uses getConnection.
		XmppLogin t=new XmppLogin();
		t.start();
		return binder;
	}	
	@Override
	public boolean onUnbind(Intent intent) { 
		try {
			// Unbinding ends the XMPP session; a NotConnectedException is only printed and
			// unbinding continues.
			XmppConnectionManager.getInstance().disconnect();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return super.onUnbind(intent); 
	} 
	
	public class XmppLogin extends Thread{
		//创建XML连接管理类，连接xmpp服务，并且初始化XMPPTCPConnection
		public XmppLogin(){		
			XmppConnectionManager.getInstance().init(ReceiveMessageService.this);
		}

		@Override
		public void run() {
			try{
		        //接收服务器发送过来的消息
			    XmppConnectionManager.getInstance().getConnection().addAsyncStanzaListener(new StanzaListener() {
					@Override
					public void processPacket(Stanza packet) throws SmackException.NotConnectedException {		
						if(packet instanceof Presence){
							Presence present=((Presence) packet);
							if(present.getType()==Presence.Type.available){
								// A cheap text check for dt anywhere past the first character of
								// the serialized stanza, done before paying for a DOM parse.
								if(packet.toXML().toString().indexOf("dt")>0){
									try{
										// login_time is this device's own login time and defaults
										// to "0". It must hold a whole number for Long.valueOf.
										String lt=PreferenceHelper.readString(ReceiveMessageService.this, "first", "login_time", "0");
										long num=Long.valueOf(lt);
										
										// The stanza is serialized again and parsed with DOM so
										// the dt value can be read from the presence element.
										// getBytes uses the platform default charset.
										InputStream is = new ByteArrayInputStream(present.toXML().toString().getBytes());			
										DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
										DocumentBuilder builder = factory.newDocumentBuilder();
										Document document = builder.parse(is);
										document.getDocumentElement().normalize();
										NodeList nlRoot= document.getElementsByTagName("presence");
										Element eleRoot=(Element) nlRoot.item(0);
										
										//从dt标签读出对方的登录时间，比本机登录时间新则发送广播
										String nt=XMLPaser.getElementValue(eleRoot, "dt");
										if(!StringUtils.isEmpty(nt)){
											// The peer's dt may be fractional, so it is rounded
											// before the comparison. Example: with login_time
											// 1500, dt "1500.6" rounds to 1501, which is greater
											// than 1500, so the broadcast fires; dt "1500.4"
											// rounds to 1500 and nothing is sent.
											if(Math.round(Double.parseDouble(nt))>num){
												Intent intent=new Intent();
												intent.setAction("XMPP_CLOSEDONERROR_ACTION_RECEIVER");
												sendBroadcast(intent);
											}
										}
									} catch (ParserConfigurationException e) {
										e.printStackTrace();
									}catch (SAXException e) {
										e.printStackTrace();
									}catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}else if (packet instanceof Message){				
							final Message message=((Message) packet);
							if(message.getType()==Message.Type.headline){		
								// The first character of the body chooses the format: '[' means a
								// JSON array of CourseDynamic, anything else means a single
								// object. The body must be non-empty.
								char flag=message.getBody().charAt(0);
								
								Gson gson=new Gson();
								boolean IsSendMessage=false;
								// These finals shadow the service fields of the same names, so the
								// IQ builder below captures this message's own data.
								final List<CourseDynamic> xlmarr;
								final CourseDynamic xlm;
								if(flag=='['){
									xlm=null;
									java.lang.reflect.Type listType = new TypeToken<List<CourseDynamic>>(){}.getType(); 
									xlmarr=gson.fromJson(message.getBody(), listType);
									
									for(int i=0; i<xlmarr.size(); i++){
										// Only the body of an item whose newsType is 561, 582 or
										// 583 is saved. Items of other types are still
										// acknowledged in the clear IQ.
										if (xlmarr.get(i).body.newsType.equals("561") || xlmarr.get(i).body.newsType.equals("582")
												|| xlmarr.get(i).body.newsType.equals("583")) {
											db.save(xlmarr.get(i).body);
											IsSendMessage = true;
									}
									}
								} else{
									 //单条消息，清掉上一次的列表，回执只带这一条的id
									 xlmarr=null;
									 java.lang.reflect.Type objectType = new TypeToken<CourseDynamic>() { }.getType(); 
									 xlm=gson.fromJson(message.getBody(), objectType);
									if (xlm.body.newsType.equals("561") || xlm.body.newsType.equals("582")
													|| xlm.body.newsType.equals("583")) {
										db.save(xlm.body);
										IsSendMessage = true;
									}
								}
								//如果是561、582、583类型，就发送广播
								if(IsSendMessage){
									Intent intent_=new Intent();
									intent_.setAction("com.brirara.classcirle.service.XmppReceiverMessage");
									intent_.putExtra("type", 3);
									sendBroadcast(intent_);
								}
								
								//通知服务器清除已收到的消息
								SimpleIQ siq1=new SimpleIQ("clear","unread.chat-host.example"){  
								    @Override  
								    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {  
								    	// Ends the opening clear tag so the id children can follow
								    	// inside it.
								    	xml.rightAngleBracket();
								    	if(xlmarr!=null){
											for(int j=0; j<xlmarr.size(); j++)
												xml.element("id",xlmarr.get(j).id);
										}else
											xml.element("id",xlm.id);
								    	xml.closeElement("clear");  
								    	return super.getIQChildElementBuilder(xml);  
								    }  
								};
								// The sender address is the numeric UserId at the service domain,
								// the same id used as the login name in run.
								siq1.setFrom(new StringBuilder(String.valueOf(userinfo.UserId)).append("@").append("im-cloud.chat-host.example").toString());//设置发送方
								siq1.setType(IQ.Type.set);//设置类型
								// The response callback is empty, so the server's reply is neither
								// checked nor acted on.
								XmppConnectionManager.getInstance().getConnection().sendIqWithResponseCallback(siq1, new StanzaListener() {
									@Override
									public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
									}
								});
							}
						}
					}
				}, null);
				
			    //实例化消息管理对象
			    chatmanager	= ChatManager.getInstanceFor(XmppConnectionManager.getInstance().getConnection());
			    //XMPP接收消息监听器
			    chatmanager.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean createdLocally) {
						if (!createdLocally){
							chat.addMessageListener(ReceiveMessageService.this);
						}
					}
				});
				//登录XMPP
		        XmppConnectionManager.getInstance().login(String.valueOf(userinfo.UserId), new StringBuilder(String.valueOf(userinfo.UserId)).toString());
		        //上线
		        Presence presence = new Presence(Presence.Type.available);
				presence.setMode(Presence.Mode.available);
				// The extension announces this device's login_time in a dt element, the same
				// element the stanza listener above reads from available presences.
				presence.addExtension(new ExtensionElement() {
					@Override
					public CharSequence toXML(){
						// login_time is read each time the stanza is serialized, not once when the
						// extension is created.
						String lt=PreferenceHelper.readString(ReceiveMessageService.this, "first", "login_time", "0");
						
						String xml="<ext><dt>"+lt+"</dt></ext>";
						return xml;
					}
					@Override
					public String getElementName() {
						return "ext";
					}
					@Override
					public String getNamespace() {
						return "";
					}
					
				});
		        // Sent last so the presence goes out on an authenticated session.
		        XmppConnectionManager.getInstance().sendStanza(presence);
		        
			} catch (Exception e) {
				e.printStackTrace();


			}
		}
	} 
	
	//收到客户端发过来消息的监听器
	@Override
	public void processMessage(Chat chat, Message message) {
		// Headline messages are handled by the stanza listener, so only other message types are
		// parsed here.
		if(message.getType()!=Message.Type.headline){//收到正常会话消息，广播消息不在此处理
			//处理xml分析
			XMLPaser paser=new XMLPaser(ReceiveMessageService.this);
			// The sender id is the part of the from address before '@'; for example, "42@host/res"
			// gives "42". A from address with no '@' is used whole.
			int index=message.getFrom().indexOf("@");
			String fromid=index < 0 ? message.getFrom() : message.getFrom().substring(0, index);
			try {
				paser.parse(fromid,message.getBody());
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
