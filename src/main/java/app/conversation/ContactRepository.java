/*
 * Stores contacts in the local database and converts between the library's model Contact and the
 * database Contact entity. Ids are lowercased in insertContact, queryContact, updateRemark,
 * updateContactProfile and toDaoContact, so writes and lookups agree on one key form.
 * insertContact is the upsert point: the conversation and group-member variants build a model
 * contact and delegate to it. It in turn uses toDaoContact for new rows and updateContact for an
 * existing one. The shared instance is created lazily under the class lock.
 */
package app.conversation;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.lib.database.model.Contact;
import com.ctrip.implus.lib.database.model.ContactDao;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ContactType;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.List;

/**
 * 联系人 Repository
 */
public class ContactRepository extends BaseDaoHelper {

    /**
     * Created on first use; getInstance is synchronized so only one instance is ever built.
     */
    private static ContactRepository instance;

    private ContactRepository() {
    }

    public synchronized static ContactRepository getInstance() {
        if (instance == null) {
            instance = new ContactRepository();
        }
        return instance;
    }

    /**
     * A null type is stored as CUSTOMER and a null agent state as OFF_WORK. The contact id is
     * stored lowercased.
     */
    public Contact toDaoContact(com.ctrip.implus.lib.model.Contact item) {
        if (item != null) {
            Contact contact = new Contact();

            contact.setContact_id(StringUtils.toLowerCase(item.getContactId()));
            contact.setType((item.getType() == null ? ContactType.CUSTOMER : item.getType()).getValue());
            contact.setName(item.getName());
            contact.setNick(item.getNick());
            contact.setAvatar(item.getAvatar());
            contact.setBirthday(item.getBirthday());
            contact.setStatus((item.getAgentState() == null ? AgentState.OFF_WORK : item.getAgentState()).getType());
            contact.setRemark(item.getRemarkName());
            return contact;
        }
        return null;
    }

    /**
     * Inverse of toDaoContact. The id comes back in the lowercase form it was stored in, and type
     * and agent state are rebuilt from their stored codes by ContactType.fromValue and
     * AgentState.fromType. Returns null for null input.
     */
    public com.ctrip.implus.lib.model.Contact toModelContact(Contact daoContact) {
        if (daoContact != null) {
            com.ctrip.implus.lib.model.Contact contact = new com.ctrip.implus.lib.model.Contact();

            contact.setContactId(daoContact.getContact_id());
            contact.setType(ContactType.fromValue(daoContact.getType()));
            contact.setName(daoContact.getName());
            contact.setNick(daoContact.getNick());
            contact.setAvatar(daoContact.getAvatar());
            contact.setBirthday(daoContact.getBirthday());
            contact.setAgentState(AgentState.fromType(daoContact.getStatus()));
            contact.setRemarkName(daoContact.getRemark());
            return contact;
        }
        return null;
    }

    /**
     * Upserts by lowercased contact id and returns the inserted row id, or -1. With no matching
     * row, toDaoContact builds a new entity. With one, updateContact merges the model into it and
     * result stays -1. With several, all are deleted in one transaction and one fresh row is
     * inserted. Errors are logged and also give -1.
     */
    public long insertContact(com.ctrip.implus.lib.model.Contact item) {
        L.d("enter insertContact method");
        long result = -1;
        if (item != null && !TextUtils.isEmpty(item.getContactId())) {
            try {
                // Lowercasing here matches the id that toDaoContact stores, so "AbC" and "abc"
                // find the same row.
                List<Contact> contactDaoList = getWriteSession().getContactDao().queryBuilder().where(ContactDao.Properties.Contact_id.eq(StringUtils.toLowerCase(item.getContactId()))).list();
                if (CollectionUtils.isEmpty(contactDaoList)) {
                    Contact contactDao = toDaoContact(item);
                    result = getWriteSession().getContactDao().insert(contactDao);
                } else if (contactDaoList.size() == 1) {
                    Contact contactDao = contactDaoList.get(0);
                    // The merge keeps the stored name, nick, avatar and birthday when the model's
                    // values are empty, so a sparse model does not wipe them.
                    updateContact(item, contactDao);
                } else {
                    // 数据库出现了多条记录，先删除数据库中的
                    getWriteSession().getContactDao().deleteInTx(contactDaoList);
                    Contact contactDao = toDaoContact(item);
                    result = getWriteSession().getContactDao().insert(contactDao);
                }
                L.d("exit insertContact method; result = " + result);
            } catch (Exception e) {
                L.e(e.getMessage());
                L.exception(e);
            }
        } else {
            L.w("insertContact; param is null");
        }
        return result;
    }

    /**
     * Creates a contact for a non-group conversation's partner only when none exists yet; an
     * existing contact is left untouched and -1 is returned. The title becomes the name and the
     * avatar URL the avatar, while type and agent state fall back to CUSTOMER and OFF_WORK in
     * toDaoContact.
     */
    public long insertContactFromConversation(Conversation conversation) {
        L.d("enter insertContact method");
        long result = -1;
        if (conversation != null && conversation.getType() != ConversationType.GROUP && !android.text.TextUtils.isEmpty(conversation.getPartnerId())) {
            try {
                List<Contact> contactDaoList = getWriteSession().getContactDao().queryBuilder().where(ContactDao.Properties.Contact_id.eq(StringUtils.toLowerCase(conversation.getPartnerId()))).list();
                // Without this early return, insertContact would take its update path, and
                // updateContact would replace the stored remark with this model's null remark.
                if (CollectionUtils.isNotEmpty(contactDaoList)) {
                    return -1;
                }


                com.ctrip.implus.lib.model.Contact contact = new com.ctrip.implus.lib.model.Contact();
                contact.setContactId(conversation.getPartnerId());
                contact.setAvatar(conversation.getAvatarUrl());
                contact.setName(conversation.getTitle());

                // Because of the existence check above, insertContact normally takes its insert
                // path here and returns the new row id.
                result = insertContact(contact);
            } catch (Exception e) {
                L.exception(e);
            }
        } else {
            L.w("insertContact; param is null");
        }
        return result;
    }

    /**
     * Unlike insertContactFromConversation, there is no existence check. An existing contact goes
     * through insertContact's update path, where the member's name, nick and avatar replace stored
     * values when non-empty, and the remark name replaces the stored remark even when null.
     * Returns -1 for a null member or an empty user id.
     */
    public long insertContactFromMember(GroupMember groupMember) {
        L.d("enter insertContact method");
        if (groupMember != null && !android.text.TextUtils.isEmpty(groupMember.getUserId())) {
            com.ctrip.implus.lib.model.Contact contact = new com.ctrip.implus.lib.model.Contact();
            contact.setContactId(groupMember.getUserId());
            contact.setAvatar(groupMember.getUserAvatar());
            contact.setName(groupMember.getUserName());
            contact.setNick(groupMember.getUserNickName());
            contact.setRemarkName(groupMember.getRemarkName());

            return insertContact(contact);
        } else {
            L.w("insertContact; param is null");
        }
        return -1;
    }

    /**
     * Returns the first row whose id equals the lowercased argument, mapped to the model, or null
     * for an empty id or no row; limit(1) keeps unique() from throwing on duplicates.
     */
    public com.ctrip.implus.lib.model.Contact queryContact(String contactId) {

        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        contactId = StringUtils.toLowerCase(contactId);

        return toModelContact((Contact) getReadSession()
                .getContactDao()
                .queryBuilder()
                .where(ContactDao.Properties.Contact_id.eq(contactId))
                .limit(1)
                .unique());
    }

    /**
     * Merges the model into a loaded entity and writes it. Name, nick, avatar and birthday change
     * only when the new value is non-empty, and type and agent state only when non-null. The
     * remark is always replaced, so a null remark name clears it. Both ids must be non-empty or
     * false is returned with no write, and the contact id itself is never changed.
     */
    public boolean updateContact(final com.ctrip.implus.lib.model.Contact item, final Contact contact) {
        if (item != null && !TextUtils.isEmpty(item.getContactId()) && contact != null && !TextUtils.isEmpty(contact.getContact_id())) {
            try {
                if (!TextUtils.isEmpty(item.getName())) {
                    contact.setName(item.getName());
                }
                if (!TextUtils.isEmpty(item.getNick())) {
                    contact.setNick(item.getNick());
                }
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    contact.setAvatar(item.getAvatar());
                }
                contact.setRemark(item.getRemarkName());
                if (!TextUtils.isEmpty(item.getBirthday())) {
                    contact.setBirthday(item.getBirthday());
                }
                if (item.getType() != null) {
                    contact.setType(item.getType().getValue());
                }
                if (item.getAgentState() != null) {
                    contact.setStatus(item.getAgentState().getType());
                }

                getWriteSession().getContactDao().update(contact);
                return true;
            } catch (Exception e) {
                L.exception(e);
            }
        }
        return false;
    }

    /**
     * Sets the remark on every row with the lowercased id, writing a null or empty remark as is,
     * which clears it. Duplicate rows are all updated in one transaction with updateInTx. Returns
     * false for an empty id, no matching row, or an error.
     */
    public boolean updateRemark(String contactId, String remark) {

        if (TextUtils.isEmpty(contactId)) {
            return false;
        }

        try {
            contactId = StringUtils.toLowerCase(contactId);
            List<Contact> contactDaoList = getReadSession().getContactDao().queryBuilder().where(ContactDao.Properties.Contact_id.eq(contactId)).list();
            if (CollectionUtils.isEmpty(contactDaoList)) {
                return false;
            }else if (contactDaoList.size() == 1) {
                Contact contact = contactDaoList.get(0);
                if (contact != null) {
                    contact.setRemark(remark);
                    getWriteSession().getContactDao().update(contact);
                }
            } else {
                for (Contact contact : contactDaoList) {
                    if (contact != null) {
                        contact.setRemark(remark);
                    }
                }
                getWriteSession().getContactDao().updateInTx(contactDaoList);
            }
            return true;
        } catch (Exception e) {
            L.exception(e);
        }
        return false;
    }

    /**
     * The id comes last in the argument order. The nickname is written to the name column, not the
     * nick column, and each value only when non-empty. As in updateRemark, duplicate rows are all
     * changed in one transaction, and true is returned whenever at least one row matched.
     */
    public boolean updateContactProfile(String nickName, String avatar, String contactId) {

        if (TextUtils.isEmpty(contactId)) {
            return false;
        }

        try {
            contactId = StringUtils.toLowerCase(contactId);
            List<Contact> contactDaoList = getReadSession().getContactDao().queryBuilder().where(ContactDao.Properties.Contact_id.eq(contactId)).list();
            if (CollectionUtils.isEmpty(contactDaoList)) {
                return false;
            }else if (contactDaoList.size() == 1) {
                Contact contact = contactDaoList.get(0);
                if (contact != null) {
                    if (!TextUtils.isEmpty(nickName)) {
                        contact.setName(nickName);
                    }
                    if (!TextUtils.isEmpty(avatar)) {
                        contact.setAvatar(avatar);
                    }
                    getWriteSession().getContactDao().update(contact);
                }
            } else {
                for (Contact contact : contactDaoList) {
                    if (contact != null) {
                        if (!TextUtils.isEmpty(nickName)) {
                            contact.setName(nickName);
                        }
                        if (!TextUtils.isEmpty(avatar)) {
                            contact.setAvatar(avatar);
                        }
                    }
                }
                getWriteSession().getContactDao().updateInTx(contactDaoList);
            }
            return true;
        } catch (Exception e) {
            L.exception(e);
        }
        return false;
    }
}
