/*
 * Encodes a user's role as one int holding three base-16 digits, and answers role questions from
 * either that int or its three-digit list. Values up to 15 are read as a legacy single-value role
 * and checked by direct comparison. Larger values are split with getRolesFromRole and tested by
 * the list overloads, which only look at the list when it has at least three entries. The bot
 * checks also compare the uid with the login service's current account, and makeTempMaster edits
 * or extends a receivers list of Member objects in place.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.implus.ai.FakeDataUtil;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.login.IMLoginService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserRoleV2Util {

    /**
     * Boundary between the legacy role range (one hex digit, up to 15) and the packed form; every
     * int overload below branches on it, and negative values also fall on the legacy side.
     */
    private final static int maxOldRole=15;
    public final static String imBotUIDPrefix="_imbot";

    /**
     * 获取数组表示的roles
     */
     public static List<Integer> getRolesFromRole(int role) {
        List<Integer> rolesv2 = new ArrayList<>();
         // Digit 0 is role mod 16, digit 1 is the next hex digit, and digit 2 is everything from
         // 256 up, so any higher digits are folded into it. Example: 563 (0x233) gives 563%16=3,
         // (563%256)/16=51/16=3 and 563/256=2, i.e. [3, 3, 2].
         int i0 = role % 16;
         int i1 = role % (int) Math.pow(16, 2) / 16;
         int i2 = role / (int) Math.pow(16, 2);
        rolesv2.add(i0);
        rolesv2.add(i1);
        rolesv2.add(i2);
        return rolesv2;
    }

    /**
     * Inverse of getRolesFromRole: entry i is weighted by 16^i, null entries count as zero and a
     * null list gives 0. Example: [3, 3, 2] gives 3 + 48 + 512 = 563. The sum is computed in
     * double and narrowed back to int by the compound assignment.
     */
    public static int getRoleFromRoles(List<Integer> rolesArray) {
        int result = 0;
        if (rolesArray != null && rolesArray.size() >= 0) {
            for (int i = 0; i < rolesArray.size(); i++) {
                Integer intValue = rolesArray.get(i);
                if (intValue != null){
                    result += intValue * Math.pow(16, i);
                }
            }
        }
        return result;
    }

    /**
     * Same weighting for a JSON array; optInt yields 0 for entries that are missing or not
     * numeric, and a null or empty array gives 0.
     */
    public static int getRoleFromRoles(JSONArray rolesArray) {
        int result = 0;
        if (rolesArray != null && rolesArray.length() > 0) {
            for (int i = 0; i < rolesArray.length(); i++) {
                int intValue = rolesArray.optInt(i);
                result += intValue * Math.pow(16, i);
            }
        }
        return result;
    }

    /* CommonAgent 普通代理：老身份为 3 或 5，新身份按 rolesv2 判断 */
    public static boolean isCommonAgent(int role) {
        //老身份
        if (role <= maxOldRole) {
            return role == 3 || role == 5;
        } else {
            return isCommonAgent(getRolesFromRole(role));
        }
    }
    /* CommonAgent 普通代理: rolesv2[1]==3 且 rolesv2[0]!=3
    */
    public static boolean isCommonAgent(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role0 = rolesv2.get(0);
            int role1 = rolesv2.get(1);
            // Digit 1 equal to 3 marks an agent; digit 0 equal to 3 moves it to isMasterAgent
            // instead, so the two never both hold for one list.
            boolean isCommonAgent = (role1 == 3 && role0 != 3 );
            return isCommonAgent;
        }
        return false;
    }
    /* ExclusiveAgent 专属代理*/
    public static boolean isExclusiveAgent(int role) {
        // Legacy roles are never exclusive agents; packed roles are when digit 2 is 3, whatever
        // the other digits are.
        if (role <= maxOldRole) {
            return false;
        } else {
            return isExclusiveAgent(getRolesFromRole(role));
        }
    }

    /* ExclusiveAgent 专属代理*/
    public static boolean isExclusiveAgent(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role2 = rolesv2.get(2);
            return (role2 == 3);
        }
        return false;
    }


    /**
     * Only packed roles can be consumers: digit 0 must be 0 and digit 1 either 0 or 1.
     */
    public static boolean isConsumer(int role) {
        if (role > maxOldRole) {
            return isConsumer(getRolesFromRole(role));
        }
        return false;
    }

    public static boolean isConsumer(List<Integer> rolesv2) {

        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role0 = rolesv2.get(0);
            int role1 = rolesv2.get(1);
            return role0 == 0 && (role1 == 0 || role1 == 1);
        }
        return false;
    }

    /**
     * Legacy role 5 counts as group master, the same value isCommonAgent accepts, so such a user
     * satisfies both; packed roles need digit 0 equal to 5.
     */
    public static boolean isGroupMaster(int role) {
        if (role > maxOldRole) {
            return isGroupMaster(getRolesFromRole(role));
        }
        return role == 5;
    }

    public static boolean isGroupMaster(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role0 = rolesv2.get(0);
            return role0 == 5;
        }
        return false;
    }


    /**
     * Legacy roles are never main consumers; packed roles need digit 0 equal to 3 and digit 1 of 0
     * or 1, the consumer rule with a different digit 0.
     */
    public static boolean isMainConsumer(int role) {
        if (role > maxOldRole) {
            return isMainConsumer(getRolesFromRole(role));
        }
        return false;
    }


    public static boolean isMainConsumer(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role0 = rolesv2.get(0);
            int role1 = rolesv2.get(1);
            return role0 == 3 && (role1 == 0 || role1 == 1);
        }
        return false;
    }

    /**
     * True for any of the three agent kinds; for a legacy role only 3 and 5 pass, since the master
     * and exclusive checks return false up to 15.
     */
    public static boolean isAgent(int role) {
        return isCommonAgent(role) || isMasterAgent(role) || isExclusiveAgent(role);
    }

    public static boolean isAgent(List<Integer> rolesv2) {
        return isCommonAgent(rolesv2) || isMasterAgent(rolesv2) || isExclusiveAgent(rolesv2);
    }

    public static boolean isMasterAgent(int role) {
        if (role <= maxOldRole) {
            return false;
        } else {
            return isMasterAgent(getRolesFromRole(role));
        }
    }

    public static boolean isMasterAgent(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role0 = rolesv2.get(0);
            int role1 = rolesv2.get(1);
            return (role1 == 3 && role0 == 3);
        }
        return false;
    }

    /**
     * Packed roles with digit 1 equal to 3 and digit 2 of 4 or 5; isSupplierRealAgent narrows this
     * to digit 2 equal to 4.
     */
    public static boolean isSupplierAgent(int role) {
        if (role <= maxOldRole) {
            return false;
        } else {
            return isSupplierAgent(getRolesFromRole(role));
        }
    }

    public static boolean isSupplierAgent(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role1 = rolesv2.get(1);
            int role2 = rolesv2.get(2);
            return (role1 == 3 && (role2 == 4 || role2 == 5));
        }
        return false;
    }

    public static boolean isSupplierRealAgent(int role) {
        if (role <= maxOldRole) {
            return false;
        } else {
            return isSupplierRealAgent(getRolesFromRole(role));
        }
    }

    public static boolean isSupplierRealAgent(List<Integer> rolesv2) {
        if (rolesv2 != null && rolesv2.size() >= 3) {
            int role1 = rolesv2.get(1);
            int role2 = rolesv2.get(2);
            return (role1 == 3 && role2 == 4);
        }
        return false;
    }


    /**
     * Result comes only from FakeDataUtil.canGoTestCode(), whatever role is passed.
     */
    public static boolean isMainCMaker(int role) {
        return FakeDataUtil.canGoTestCode();
    }

    public static boolean isMainCMaker(List<Integer> rolesv2) {
        return  FakeDataUtil.canGoTestCode();
    }


    /**
     * @param role VLeader 体验官, VTalent 达人
     */
    public static boolean isVLeaderOrTalent(int role) {
        return isVLeader(role) || isVTalent(role);
    }

    //体验官
    public static boolean isVLeader(int role) {
        // VLeader (1) and VTalent (2) exist only as legacy roles; any packed role returns false.
        if (role > maxOldRole) {
            return false;
        }
        return role==1;
    }
    //达人
    public static boolean isVTalent(int role) {
        if (role > maxOldRole) {
            return false;
        }
        return role==2;
    }

    /**
     * An empty uid is rejected first, and a packed role goes to the list overload. A legacy role
     * counts as a possible bot only when it is 0, the uid differs from the logged-in account
     * (compared case-insensitively) and the uid starts with imBotUIDPrefix.
     */
    public static boolean isMaybeBot(String uid,int role){
        if(TextUtils.isEmpty(uid)){
            return false;
        }

        if (role > maxOldRole) {
            return isMaybeBot(uid,getRolesFromRole(role));
        }

        String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
        boolean isMyAccount= StringUtil.equalsIgnoreCase(uid,currentAccount);

        return  role==0 && !isMyAccount && uid.startsWith(imBotUIDPrefix) ;

    }

    //rolesv2[1]==2 且不是我自己的id，可能是bot
    public static boolean isMaybeBot(String uid,List<Integer> rolesv2){

        // Unlike the int overload, no empty-uid or prefix check is made here. Example: [3, 3, 2]
        // has digit 1 equal to 3, so it is not a bot.
        String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
         boolean isMyAccount= StringUtil.equalsIgnoreCase(uid,currentAccount);
        if(isMyAccount){
            return false;
        }

       return rolesv2 != null && rolesv2.size() >= 3 && rolesv2.get(1) == 2  ;
    }

    /**
     * Linear search that returns the first member whose uid equals the given one, or null for a
     * null or empty list.
     */
    private static Member isReceiversContain(String uid, List<Member> receivers) {

        if(receivers==null||receivers.size()==0){
            return  null;
        }

        for (Member member : receivers) {
            if (member.uid.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    //  receivers 中没有 uid 时，新建成员（rolesv2 为 3, 3, 2）并加入 receivers；已有时将其 rolesv2[0] 置为 3
    public static Member makeTempMaster(String uid, List<Member> receivers) {

       Member user=isReceiversContain(uid,receivers);

       // A new uid gets [3, 3, 2], packed value 563, which isMasterAgent accepts. If receivers is
       // null, the list created below is local, so the new member is reachable only through the
       // return value.
       Member  member = new Member();
       if(user==null){
           member.uid=uid;
           member.rolesv2 = new ArrayList<>();
           member.rolesv2.add(0, 3);
           member.rolesv2.add(1, 3);
           member.rolesv2.add(2,  2);
           if(receivers==null){
               receivers=new ArrayList<>();
           }
           receivers.add(member);
           return  member;
       }else{
           // For an existing member only digit 0 is forced to 3 and digits 1 and 2 are kept, so a
           // member with digit 1 equal to 3 becomes a master agent; a null or empty list ends up
           // as just [3].
           if(user.rolesv2 ==null){
               user.rolesv2 =new ArrayList<>();
           }

           if (user.rolesv2.isEmpty()) {
               user.rolesv2.add(3);
           } else {
               user.rolesv2.set(0,  3);
           }
           return  user;
       }
    }
}
