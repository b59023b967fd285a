/*
 * Builds and parses XMPP-style addresses of the form name@domain/resource for single and group
 * chats. Builders join a bare name to the configured JSON domain, with a muc. prefix for groups,
 * and append either the given resource or the fixed client resource. Parsing goes through
 * parseSenderFromSocketJidNew. When the address has few separators it splits on the last @ or /;
 * otherwise it locates a known domain with getLocalDomain and cuts the name before it and the
 * resource after it.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.model.IMGroupMember;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;


public class XmppUtil {

    private static String buildGroupChatSocketJid(String groupId) {
        return groupId + "@muc." + IMXmppConfig.getJsonDomain();
    }

    private static String buildSingleChatSocketJid(String customerId) {
        return customerId + "@" + IMXmppConfig.getJsonDomain();
    }

    /**
     * Only group chats use resourceName; every other conversation type gets
     * IMXmppConfig.CLIENT_RESOURCE appended instead.
     */
    public static String buildSendMsgTo(String bareName, String resourceName, ConversationType sessionType) {
        if (sessionType == ConversationType.GROUP_CHAT) {
            return buildGroupChatSocketJid(bareName) + "/" + resourceName;
        } else {
            return buildSingleChatSocketJid(bareName) + "/" + IMXmppConfig.CLIENT_RESOURCE;
        }
    }

    /**
     * 构建发送消息的 From
     * 例如：uid@domain/resource
     */
    public static String buildSendMsgFrom(String sender) {
        return buildSingleChatSocketJid(sender) + "/" + IMXmppConfig.CLIENT_RESOURCE;
    }

    /**
     * 解析群聊中 From 的发件人信息
     * 例如:  xxx@muc.domain/yy  取出 yy
     */
    public static String parseGroupChatSender(String socketJid) {
        return parseSenderFromSocketJidNew(socketJid, 1);
    }

    /**
     * 解析 socketJid 中的 sender 信息（from）
     * 例如：yyy@domain/qqq  取出 yyy，不带域名
     */
    public static String parseBareName(String socketJid) {
        return parseSenderFromSocketJidNew(socketJid, 0);
    }

    /**
     * Position 0 asks for the bare name and any other position for the resource; null or empty
     * input is returned unchanged.
     */
    public static String parseSenderFromSocketJidNew(String from, int position) {

        //正常的格式 */**@Localdomain.com/resource
        String uid;
        String resource = "";
        if (TextUtils.isEmpty(from)) {
            return from;
        }

        //1、@ 或 / 不足两个时，按简单格式解析
        int length=from.length();
        // Counts separators by removing them and comparing lengths. For example, u@host/r has one
        // @ and one /, so both positions take the simple path; positions other than 0 and 1 never
        // do.
        length=length-from.replace("@","").length();

        int resLength=from.length();
        resLength=resLength-from.replace("/","").length();
        if((length<2 && position==0) || (resLength<2 && position==1)){
            return simpleParseSenderFromSocketJid(from, position);
        }

        //2、找到当前环境下截取的格式@domain.com
        String localDomain = getLocalDomain(from);
        if (TextUtils.isEmpty(localDomain)) {
            return from;
        }

        //3、找到当前要截取的 域名位置
        int domainIndex = from.lastIndexOf(localDomain);
        if (domainIndex == -1) {
            return from;
        }

        //3、找到域名前的 @
        int atIndex = from.lastIndexOf("@", domainIndex - 1);

        //4、跳过域名，找到其后的 /
        int slashIndex = from.indexOf("/", localDomain.length() + domainIndex);

        //5、检查是否存在
        if (atIndex != -1) {
            uid = from.substring(0, atIndex);
        } else {
            String appId = from.substring(0, localDomain.length() + domainIndex);
            uid = "";
        }

        if (slashIndex != -1) {
            resource = from.substring(slashIndex + 1, from.length());
        } else {
            String appId = from.substring(domainIndex);
        }
        if (position == 0) {
            return uid;
        } else {
            return resource;
        }

    }

    /**
     * Splits on the last @ or /; when the separator is missing or at index 0 the whole string
     * comes back. Example: u@d/r gives u for position 0 and r for position 1.
     */
    private static String simpleParseSenderFromSocketJid(String socketJid, int position) {
        if (socketJid == null) {
            return null;
        }
        String result = socketJid;
        if (position == 0) {
            int atIndex = socketJid.lastIndexOf("@");
            if (atIndex > 0) {
                int endIndex = atIndex;
                result = socketJid.substring(0, endIndex);
            }
        } else if (position == 1) {
            int slashIndex = result.lastIndexOf("/");
            if (slashIndex > 0) {
                result = result.substring(slashIndex + 1);
            }
        }
        return result;
    }


    private static String getLocalDomain(String from) {
        // The sets are rebuilt on each call, and configured matching domains join the production
        // set, which is searched before the test-environment sets. HashSet iteration order is
        // unspecified, so when an address contains several listed domains of one set, which one
        // wins is not fixed.
        Set<String> prdDomainList=new HashSet<>(Arrays.asList("im.alpha.example","im3.alpha.example","im.beta.example","im3.beta.example"));
        Set<String> fwsDomainList=new HashSet<>(Arrays.asList("im.fws.qa.nt.gamma.example","im3.fws.qa.nt.gamma.example"));
        Set<String> uatDomainList=new HashSet<>(Arrays.asList("im.uat.qa.nt.gamma.example","im3.uat.qa.nt.gamma.example"));

        if(IMXmppConfig.getMatchingDomainList()!=null&&IMXmppConfig.getMatchingDomainList().size()>0){
            prdDomainList.addAll(IMXmppConfig.getMatchingDomainList());
        }

       for(String domain:prdDomainList){
           if(from.contains(domain)){
               return domain;
           }
       }

       Set<String> qaDomainList=new HashSet<>();
       qaDomainList.addAll(fwsDomainList);
       qaDomainList.addAll(uatDomainList);

       for(String domain:qaDomainList){
           if(from.contains(domain)){
               return domain;
           }
       }

        // Fallback when no listed domain appears: the text between the last / and the nearest @
        // before it, or from the start if there is none. Example: u@host/r gives host. Null is
        // returned when there is no / past index 0.
        if (from.contains("/") && from.lastIndexOf("/") > 0) {
            int slashIndex=from.lastIndexOf("/");
            int startIndex=from.lastIndexOf("@",slashIndex-1)+1;
            if(slashIndex>startIndex){
                return from.substring(startIndex,slashIndex);
            }
        }

        return null;

    }

    public static String getNickNameUserGroupNoUid(Context context, String groupID, String uid) {
        // Reads the member from the local group member store by uid and group id, and falls back
        // to an empty string when none is stored.
        IMGroupMember groupMember = CTChatGroupMemberDbStore.instance().getGrogupMember(uid, groupID);

        return groupMember != null ? groupMember.getNick() : "";
    }



}
