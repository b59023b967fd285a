/*
 * Translates chat message content to and from its wire form, a body string paired with a numeric
 * type code. getXmppMessageBody and getXmppMessageType dispatch on the content's runtime class,
 * either building JSON bodies through the private assemblers or passing text through.
 * getIMMessageContent goes the other way: it switches on the parsed code, reads JSON with
 * defaults, and falls back to IMUnSupportMessage for unknown codes or unreadable bodies.
 * stringVaueOfMsgType yields a code for any content, including system subtypes, and the remaining
 * predicates classify receipt and revoke messages from type code, direction and status.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMUnSupportMessage;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

    /**
     * Returns null when the message is null, its content is null or of an unlisted class, or any
     * exception is thrown while building; the error is logged, not rethrown. isSend picks getText
     * for outgoing text and getContent otherwise. It is also passed on to the audio assembler,
     * which rewrites the URL extension only for sends.
     */
    public static String getXmppMessageBody(IMMessage message, boolean isSend) {

        String body = null;
        try {
            if (null != message) {
                final IMMessageContent content = message.getContent();
                if (content instanceof IMTextMessage) {
                    if (isSend)
                        body = ((IMTextMessage) content).getText();
                    else
                        body = ((IMTextMessage) content).getContent();
                } else if (content instanceof IMImageMessage) {
                    body = assembleXmppImageMessageBody(((IMImageMessage) content).getImageUrl(), ((IMImageMessage) content).getThumbUrl(),
                            ((IMImageMessage) content).getThumbPath(), ((IMImageMessage) content).getImagePath(), ((IMImageMessage) content).getThumbWidth(), ((IMImageMessage) content).getThumbHeight());
                } else if (content instanceof IMCardMessage) {
                    // The card's type field is always filled with this fixed literal, not with a
                    // value taken from the content.
                    body = assembleXmppCardMessageBody(((IMCardMessage) content).getImageUrl(), ((IMCardMessage) content).getTitle(),
                            ((IMCardMessage) content).getContent(), "推荐", ((IMCardMessage) content).getClickUrl());
                } else if (content instanceof IMRemindMessage) {
                    body = assembleXmppRemindMessageBody(((IMRemindMessage) content).getContent(), ((IMRemindMessage) content).getSenderNickName()
                            , ((IMRemindMessage) content).getRemindUserList());
                } else if (content instanceof IMCustomMessage) {
                    body = assembleXmppCustomMessageBody((IMCustomMessage) content);
                } else if (content instanceof IMLocationMessage) {
                    body = assembleXmppLocationMessageBody((IMLocationMessage) content);
                } else if (content instanceof IMAudioMessage) {
                    body = assembleXmppAudioMessageBody((IMAudioMessage) content, isSend);
                } else if (content instanceof IMCustomSysMessage) {
                    body = assembleXmppCustomSysMessageBody((IMCustomSysMessage) content);
                } else if (content instanceof IMSystemMessage) {
                    body = ((IMSystemMessage) content).getContent();
                } else if (content instanceof IMUnSupportMessage) {
                    body = ((IMUnSupportMessage) content).getContent();
                } else if (content instanceof IMFileMessage) {
                    body = assembleXmppFileMEssageBody((IMFileMessage) content);
                }

            }

        } catch (Exception e) {
            LogUtils.e("getXmppMessageBody error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e,"getXmppMessageBody");
        }
        return body;
    }

    /**
     * Builds the code as a string by appending the enum's value to an empty string. Content
     * without a branch here, including IMSystemMessage and IMUnSupportMessage, yields an empty
     * string, which isRecieptsMessage treats as no type.
     */
    public static String getXmppMessageType(IMMessage message) {

        String bType = "";
        if (null != message) {
            final IMMessageContent content = message.getContent();
            if (content instanceof IMTextMessage) {
                bType += MessageType.TEXT.getValue();
            } else if (content instanceof IMImageMessage) {
                bType += MessageType.IMAGE.getValue();
            } else if (content instanceof IMCardMessage) {
                bType += MessageType.MIXED.getValue();
            } else if (content instanceof IMRemindMessage) {
                bType += MessageType.REMIND.getValue();
            } else if (content instanceof IMCustomMessage) {
                bType += MessageType.CUSTOM.getValue();
            } else if (content instanceof IMLocationMessage) {
                bType +=  MessageType.LOCATION.getValue();
            } else if (content instanceof IMAudioMessage) {
                bType += MessageType.AUDIO.getValue();
            } else if (content instanceof IMCustomSysMessage) {
                bType += MessageType.SYS_CUSTOM.getValue();
            } else if (content instanceof IMFileMessage) {
                bType += MessageType.FILE.getValue();
            }


        }
        return bType;
    }

    // body format JSONObject {"btype":2,"title":"...","desc":"...","avatar":"...","url":"...","type":"..."}
    private static String assembleXmppCardMessageBody(String imageUrl, String title, String desc, String type, String clickUrl) {
        // Android's JSONObject.put removes the key when the value is null, so any null field is
        // simply absent from the body. The JSONException catch still returns whatever keys were
        // already put.
        JSONObject object = new JSONObject();
        try {
            object.put("btype", MessageType.MIXED.getValue());
            object.put("title", title);
            object.put("desc", desc);
            object.put("avatar", imageUrl);
            object.put("url", clickUrl);
            object.put("type", type);
        } catch (JSONException e) {
            LogUtils.e("assembleXmppCardMessageBody error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e,"assembleXmppCardMessageBody");
        }
        return object.toString();
    }

    // body format JSONObject {"btype":1,"url":"...","thumbPath":"...","imagePath":"...","thumbUrl":"...","width":240,"height":240}
    private static String assembleXmppImageMessageBody(String url, String thumbUrl, String thumbPath, String imagePath, int thumbWidth, int thumbHeight) {
        // width and height carry the thumbnail size. As in the other assemblers, a JSONException
        // is logged and the object built so far is still serialized.
        JSONObject object = new JSONObject();
        try {
            object.put("btype", MessageType.IMAGE.getValue());
            object.put("url", url);
            object.put("thumbPath", thumbPath);
            object.put("imagePath", imagePath);
            object.put("thumbUrl", thumbUrl);
            object.put("width", thumbWidth);
            object.put("height", thumbHeight);
        } catch (JSONException e) {
            LogUtils.e("assembleXmppImageMessageBody error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e,"assembleXmppImageMessageBody");
        }
        return object.toString();
    }

    /* bodyJSON format
       {
        "title":"...",
        "file":{
          "filename":"...",
          "filePath":"...",
          "url":"...",
          "size":12345
        },
        "ext":"..."
       }
      */

    private static String assembleXmppFileMEssageBody(IMFileMessage imFileMessage){
        // The file details go in a nested object under "file", while title and ext sit at the top
        // level; case 5 of getIMMessageContent reads them back from the same places.
        JSONObject object = new JSONObject();

        try {
            object.put("title", imFileMessage.getFileTitle());
            object.put("ext", imFileMessage.getExt());
            JSONObject fileObject = new JSONObject();
            fileObject.put("filename", imFileMessage.getFileName());
            fileObject.put("filePath", imFileMessage.getFilePath());
            fileObject.put("url", imFileMessage.getFileUrl());
            fileObject.put("size",imFileMessage.getFileSize());
            object.put("file", fileObject);

        } catch (JSONException e) {
            LogUtils.e("assembleXmppFileMEssageBody error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e, "assembleXmppFileMEssageBody");
        }
        return object.toString();
    }

    // body format JSONObject {"btype":9,"body":"...","uid":[...],"from":"..."}
    private static String assembleXmppRemindMessageBody(String text, String senderNickName, String remindUids) {
        // remindUids must be a JSON array in text form, since it is parsed with new JSONArray. If
        // that parse fails, the catch logs it and the returned body holds only btype and body,
        // with no uid or from keys.
        JSONObject object = new JSONObject();
        try {
            object.put("btype", MessageType.REMIND.getValue());
            object.put("body", text);
            object.put("uid", new JSONArray(remindUids));
            object.put("from", senderNickName);
        } catch (JSONException e) {
            LogUtils.e("assembleXmppRemindMessageBody error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e,"assembleXmppRemindMessageBody");
        }
        return object.toString();
    }

    // body format JSONObject
    //{
    //    "title": "...",
    //    "ext": "...",
    //    "location": {
    //        "lng": 116.320509,
    //        "lat": 39.876401,
    //        "address": "...",
    //        "poiname": "...",
    //        "city": "...",
    //        "country": "...",
    //        "thumburl": "..."
    //    }
    //}
    private static String assembleXmppLocationMessageBody(IMLocationMessage locationMessage) {
        // JSONObject.put rejects NaN and infinite doubles with a JSONException. If lng or lat is
        // one of these, the catch leaves the nested location object unattached, so the body
        // carries only title and ext.
        JSONObject object = new JSONObject();
        try {
            object.put("title", locationMessage.getTitle());
            object.put("ext", locationMessage.getExt());
            JSONObject locationObject = new JSONObject();
            locationObject.put("lng", locationMessage.getLng());
            locationObject.put("lat", locationMessage.getLat());
            locationObject.put("thumburl", locationMessage.getThumburl());
            locationObject.put("address", locationMessage.getAddress());
            locationObject.put("poiname", locationMessage.getPoiname());
            locationObject.put("city", locationMessage.getCity());
            locationObject.put("country", locationMessage.getCountry());
            object.put("location", locationObject);
        } catch (JSONException e) {
            LogUtils.e("locationBodyStruct error; message = " + e.getMessage());
            CTChatLogWriteUtil.logExceptionMessage(e,"remindBodyStruct");
        }
        return object.toString();
    }

    /**
     * Custom content is sent as its raw content string, with no JSON wrapper and no btype. A null
     * message gives an empty string.
     */
    private static String assembleXmppCustomMessageBody(IMCustomMessage customMessage) {
        String result = "";
        if ( customMessage != null )
            result = customMessage.getContent();
        return result;
    }

    /**
     * Unlike the other assemblers, this returns an empty string rather than a partial object when
     * a JSONException occurs, for example when ext is non-empty but not a JSON object. ext is
     * embedded as a nested object rather than as a string, and it is omitted when empty.
     */
    private static String assembleXmppCustomSysMessageBody(IMCustomSysMessage customSysMessage) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("title", customSysMessage.getTitle());
            if ( !TextUtils.isEmpty(customSysMessage.getExt()) )
            object.put("ext", new JSONObject(customSysMessage.getExt()) );
            object.put("isPresent", customSysMessage.isPresent());
            object.put("action", customSysMessage.getAction());
            result = object.toString();
        } catch (JSONException e) {
            LogUtils.e("throw exception; message = " + e.getMessage());
        }
        return result;
    }

    //
    //    "title": "...",
    //    "ext": "...",
    //    "audio": {
    //        "filename": "...",
    //        "url": ".../test.aac",
    //        "duration": 30,
    //        "size": 378,
    //        "secret": "..."
    //    }
    public static String assembleXmppAudioMessageBody(IMAudioMessage voiceMessage, boolean isSend) {
        // Only the URL depends on isSend. Outgoing bodies get the URL's extension rewritten to
        // .aac, while other bodies keep the stored URL unchanged.
        JSONObject object = new JSONObject();
        try {
            object.put("title", voiceMessage.getTitle());
            object.put("ext", voiceMessage.getExt());
            JSONObject fileObject = new JSONObject();
            fileObject.put("filename", voiceMessage.getFileName());

            if(!isSend) {
                fileObject.put("url", voiceMessage.getUrl());
            } else {
                fileObject.put("url", assembleAudioUrl(voiceMessage.getUrl(), ".aac"));
            }

            fileObject.put("duration", voiceMessage.getDuration());
            fileObject.put("size", voiceMessage.getSize());
            fileObject.put("secret", voiceMessage.getSecret());
            object.put("audio", fileObject);
        } catch (JSONException e) {
            LogUtils.e("assembleXmppAudioMessageBody error; message = " + e.getMessage() + "& isSend = " + isSend );
            CTChatLogWriteUtil.logExceptionMessage(e,"assembleXmppAudioMessageBody");
        }
        return object.toString();
    }

    // replaces the file extension of the url with the given suffix
    private static String assembleAudioUrl(String url, String fileSuffixes) {
        // Null or empty URLs, URLs with no dot, and URLs whose only dot is at index 0 are returned
        // unchanged. Otherwise everything from the last dot on is replaced; for example,
        // "voice/a1.amr" with ".aac" becomes "voice/a1.aac". The last dot is searched for over the
        // whole string, not just the file name.
        if(!TextUtils.isEmpty(url)) {
            int lastIndexOf = url.lastIndexOf(".");
            if( lastIndexOf > 0 )
                url = url.substring(0, lastIndexOf) + fileSuffixes;
        }
        return url;
    }

    /**
     * A null or non-numeric bType throws NumberFormatException, which is logged, and the method
     * returns null. Any other exception, such as a body that is not valid JSON for a JSON-based
     * type, yields an IMUnSupportMessage carrying the raw body and the code. Codes with no case,
     * and -1, also become IMUnSupportMessage. Some branches leave content null, for example
     * location or audio bodies without their nested key.
     */
    public static IMMessageContent getIMMessageContent(String body, String bType) {
        IMMessageContent content = null;
        try {
            int type = Integer.valueOf(bType);
            switch (type) {
                case 0: // text
                    // Text bodies are plain strings, not JSON.
                    content = IMTextMessage.obtain(body);
                    break;
                case 1: // image
                    JSONObject object = new JSONObject(body);
                    IMImageMessage imageMessage = new IMImageMessage();
                    imageMessage.setImageUrl(object.optString("url", ""));
                    imageMessage.setThumbUrl(object.optString("thumbUrl", ""));
                    imageMessage.setThumbPath(object.optString("thumbPath", ""));
                    imageMessage.setImagePath(object.optString("imagePath", ""));
                    // Missing dimensions default to 240 by 240, and missing strings default to
                    // empty.
                    imageMessage.setThumbWidth(object.optInt("width", 240));
                    imageMessage.setThumbHeight(object.optInt("height", 240));
                    content = imageMessage;
                    break;
                case 2: // graphic text
                    JSONObject graphicObject = new JSONObject(body);
                    // The body's "type" key is not read back; an empty string is passed as the
                    // last argument instead.
                    content = IMCardMessage
                            .obtain(graphicObject.optString("title", ""), graphicObject.optString("desc", ""), graphicObject.optString("avatar", ""),
                                    graphicObject.optString("url", ""), "");
                    break;
                case 7: // custom
                    content = IMCustomMessage.obtain(body);
                    break;
                case 9: // remind
                    JSONObject remindObject = new JSONObject(body);
                    // getJSONArray throws when uid is missing or is not an array, and the outer
                    // catch turns that into an IMUnSupportMessage. The array is passed on
                    // re-serialized as text, the same form the remind assembler takes.
                    JSONArray remindJSArray = remindObject.getJSONArray("uid");
                    String uidsJson = null;
                    if (null != remindJSArray)
                        uidsJson = remindJSArray.toString();
                    content = IMRemindMessage.obtain(remindObject.optString("body", ""), remindObject.optString("from", ""), uidsJson);
                    break;
                case 6: // location
                    JSONObject locationObject = new JSONObject(body);
                    // Without a location key, content stays null. A location value that is not an
                    // object throws and becomes unsupported. Missing coordinates default to 0.
                    if ( null != locationObject && locationObject.has("location") ) {
                        JSONObject locationDetail = locationObject.getJSONObject("location");
                        if(null != locationDetail) {
                            IMLocationMessage message = IMLocationMessage.obtain(locationDetail.optDouble("lng", 0), locationDetail.optDouble("lat", 0), locationDetail.optString("address", ""),
                                    locationDetail.optString("country", ""));
                            message.setExt(locationObject.optString("ext", ""));
                            message.setTitle(locationObject.optString("title", ""));
                            message.setThumburl(locationDetail.optString("thumburl", ""));
                            message.setPoiname(locationDetail.optString("poiname", ""));
                            message.setCity(locationDetail.optString("city", ""));
                            content = message;
                        }
                    }
                    break;
                // Codes 1001 to 1006, 1008 and 1021 to 1023 are plain system notices: the body is
                // kept as is, and only the MessageType differs.
                case 1001: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_INVITE);
                    break;
                case 1002: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_QUIT);
                    break;
                case 1003: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_KICK);
                    break;
                case 1004: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_CONFIG);
                    break;
                case 1005: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_USER_CONFIG);
                    break;
                case 1006: // system
                    content = IMSystemMessage.obtain(body, MessageType.MUC_DIMISS);
                    break;
                case 1007:
                    // This inner catch stops a bad 1007 body from reaching the outer catch, but
                    // the outcome is the same kind, an IMUnSupportMessage with code 1007.
                    try{
                        JSONObject customSysObject = new JSONObject(body);
                        if ( customSysObject != null ) {
                            //{"ext":{
                            //    "businessID":"BusinessID",
                            //    "businessParamJsonString": {
                            //        "PriceParamVO": {
                            //            "LowestPrice":600
                            //        }
                            //    }
                            //    },
                            //   "isPresent":true,
                            //   "title":"title",
                            //   "action":"action2"
                            //    }

                            JSONObject extJsonObject =  customSysObject.optJSONObject("ext");
                            // ext may arrive as a nested object, which is serialized back to text,
                            // or as a plain string, which is used as is. A missing ext becomes an
                            // empty string.
                            String ext = extJsonObject != null ? extJsonObject.toString() : customSysObject.optString("ext","");
                            content = IMCustomSysMessage.obtain(customSysObject.optString("title",""), customSysObject.optString("action", ""), ext, customSysObject.optBoolean("isPresent", false));
                        }
                    } catch (Exception e) {
                        // not support msg
                        content = assembleUnSupportMessageContent(body, type);
                        CTChatLogWriteUtil.logExceptionMessage(e,"toCTChatMessageBody");
                    }
                    break;
                case 1008:
                    content = IMSystemMessage.obtain(body,MessageType.OFFSITE_LOGIN);
                    break;
                case 1021:
                    content = IMSystemMessage.obtain(body, MessageType.MAM_READ);
                    break;
                case 1022:
                    content = IMSystemMessage.obtain(body, MessageType.MUC_READ);
                    break;
                case 1023:
                    content = IMSystemMessage.obtain(body, MessageType.MAM_RECEIPT);
                    break;
                case 4: // voice
                {
                    JSONObject bodyObject = new JSONObject(body);
                    if ( bodyObject != null && bodyObject.has("audio") ) {
                        JSONObject audioObject = bodyObject.getJSONObject("audio");
                        IMAudioMessage voiceMessage = null;
                        if ( audioObject != null ) {
                            voiceMessage = IMAudioMessage.obtain(bodyObject.optString("title", ""), audioObject.optString("path", ""), audioObject.optInt("duration", 0), audioObject.optString("secret", ""), bodyObject.optString("ext", ""));
                            // Received audio URLs get their extension rewritten to .amr, the
                            // reverse direction of the .aac rewrite used when sending. A missing
                            // url gives an empty string, which assembleAudioUrl returns unchanged.
                            voiceMessage.setUrl(assembleAudioUrl(audioObject.optString("url"), ".amr"));
                            voiceMessage.setSize(audioObject.optLong("size", 0));
                            voiceMessage.setFileName(audioObject.optString("filename", ""));
                        }

                        // If audio is present but is not an object, getJSONObject throws and the
                        // outer catch returns an unsupported message.
                        content = voiceMessage;
                    }
                }
                    break;
                case 5: // file
                    JSONObject fileObject = new JSONObject(body);
                    // fileObject is reused for the nested file object, so title and ext are read
                    // by parsing body again. A missing size becomes -1, and a missing title or ext
                    // becomes an empty string through optString.
                    if(fileObject != null && fileObject.has("file")){
                        fileObject = fileObject.optJSONObject("file");
                        if(fileObject != null ){
                            IMFileMessage fileMessage = new IMFileMessage();
                            fileMessage.setFileName(fileObject.optString("filename", ""));
                            fileMessage.setFilePath(fileObject.optString("filePath", ""));
                            fileMessage.setFileSize(fileObject.optLong("size", -1));
                            fileMessage.setFileUrl(fileObject.optString("url", ""));
                            fileMessage.setFileTitle(new JSONObject(body).optString("title"));
                            fileMessage.setExt(new JSONObject(body).optString("ext"));

                            content = fileMessage;
                        }
                    }
                    break;
                case -1:
                default:
                    content = assembleUnSupportMessageContent(body, type);
                    break;
            }

        } catch (NumberFormatException e) {
            CTChatLogWriteUtil.logExceptionMessage(e,"toCTChatMessageBody");
        } catch (Exception e) {
            content = assembleUnSupportMessageContent(body, Integer.valueOf(bType));
            CTChatLogWriteUtil.logExceptionMessage(e,"toCTChatMessageBody");
        }

        return content;
    }

    private static IMUnSupportMessage assembleUnSupportMessageContent(String body, int type) {
        return IMUnSupportMessage.obtain(body, type);
    }

    /**
     * Returns "-1" for a null message, null content or an unlisted class. IMCustomSysMessage is
     * tested before IMSystemMessage, so content matching both reports 1007. System types whose
     * value is not in the switch keep MessageType.UNKNOW's value, and a value of 1023 falls into
     * that group.
     */
    public static String stringVaueOfMsgType(IMMessage message) {
        String type = "-1";

        if ( message == null )
            return type;

        IMMessageContent content = message.getContent();

        if(content == null) return type;

        if (content instanceof IMCustomSysMessage) {
            type = "1007";
        } else if(content instanceof IMSystemMessage) {
            type = "" + MessageType.UNKNOW.getValue();
            switch (((IMSystemMessage) content).getType().getValue()) {
                case 1001: // system
                    type = "1001";
                    break;
                case 1002: // system
                    type = "1002";
                    break;
                case 1003: // system
                    type = "1003";
                    break;
                case 1004: // system
                    type = "1004";
                    break;
                case 1005: // system
                    type = "1005";
                    break;
                case 1006: // system
                    type = "1006";
                    break;
                case 1007:
                    type = "1007";
                    break;
                case 1008:
                    type = "1008";
                    break;
                case 1021:
                    type = "1021";
                    break;
                case 1022:
                    type = "1022";
                    break;
            }
        } else if (content instanceof IMTextMessage) {
            type = "0"; // text
        } else if (content instanceof IMImageMessage) {
            type = "1"; //image
        } else if (content instanceof IMCardMessage) {
            type = "2"; // graphic text
        } else if (content instanceof IMAudioMessage) {
            type = "4"; // IMAudioMessage
        } else if (content instanceof IMLocationMessage) {
            type = "6"; // location
        } else if (content instanceof IMCustomMessage) {
            type = "7"; // custom
        } else if (content instanceof IMRemindMessage) {
            type = "9"; // remind
        } else if (content instanceof IMFileMessage){
            type = "5";// file
        }

        return type;
    }

    public static boolean isRecieptsMessage(IMMessage message) {
        boolean isRecieptsBodyType = false;
        if (null != message) {
            // System content is coded by its own type value, because getXmppMessageType returns an
            // empty string for it; other content uses that method's code. Only a value of 1023
            // counts, so a null message or an empty code gives false.
            String bType = message.getContent() instanceof IMSystemMessage ? String.valueOf(((IMSystemMessage) message.getContent()).getType().getValue()) : MessageUtil.getXmppMessageType(message);
            if (!TextUtils.isEmpty(bType)) {
                int iBType = Integer.valueOf(bType).intValue();
                switch (iBType) {
                    case 1023:
                        isRecieptsBodyType = true;
                }
            }
        }
        return isRecieptsBodyType;
    }


    /**
     * Null gives false. Otherwise the message is a revoke if it was received and revoked by the
     * other side, sent and revoked by its sender, or marked revoked by the system.
     */
    public static boolean isRevokeMessage(IMMessage message) {
        boolean isRevokeMessage = false;
        if (null != message) {
            if(isOtherRevokeMessage(message)){
                isRevokeMessage = true;
            }else if(isSelfRevokeMessage(message)){
                isRevokeMessage = true;
            }else if(isSystemRevokeMessage(message)){
                isRevokeMessage = true;
            }
        }
        return isRevokeMessage;
    }

    /**
     * message must be non-null, since the three single checks dereference it without testing. Both
     * direction and status must match.
     */
    public static boolean isSelfRevokeMessage(IMMessage message) {
        return (message.getMessageDirection() == MessageDirection.SEND) && (message.getSendStatus() == MessageSendStatus.SELF_REVOKE);
    }

    public static boolean isOtherRevokeMessage(IMMessage message) {
        return (message.getMessageDirection() == MessageDirection.RECEIVE) && (message.getReceivedStatus() == MessageReceivedStatus.OTHER_REVOKE);
    }

    /**
     * Unlike the other two checks, this ignores direction.
     */
    public static boolean isSystemRevokeMessage(IMMessage message) {
        return message.getReceivedStatus() == MessageReceivedStatus.SYSTEM_REVOKE;
    }

}
