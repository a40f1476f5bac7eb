package com.rennolix.tjp.yunzhong.model.register;

import com.rennolix.tjp.yunzhong.model.register.fixedfiyfield.FixedDiyField;
import com.rennolix.tjp.yunzhong.model.register.fiyfield.DiyFieldForm;
import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;

import java.util.List;

/**
 * The server's register page: which fields the form shows and requires. Field names match the
 * JSON keys.
 */
public class YzRegisterPageModel {
    /**
     * An object, not an int: its flag is get_register_diy_form.status.
     */
    private Status get_register_diy_form;
    /**
     * 0 when the key is absent.
     */
    private int is_password;
    /**
     * The field is named after its JSON key, which makes the getter getGetInviteCode.
     */
    private InviteCode getInviteCode;
    private List<RegisterBasicInfo> register_basic_info;
    private List<FixedDiyField> fixed_diy_field;
    private DiyField diy_field;
    private DiyForm diy_form;
    /**
     * Nested twice: the flag is get_captcha.captcha.status, a string compared with "1".
     */
    private GetCaptcha get_captcha;

    public Status getGet_register_diy_form() {
        return get_register_diy_form;
    }

    public int getIs_password() {
        return is_password;
    }

    public InviteCode getGetInviteCode() {
        return getInviteCode;
    }

    public List<RegisterBasicInfo> getRegister_basic_info() {
        return register_basic_info;
    }

    public List<FixedDiyField> getFixed_diy_field() {
        return fixed_diy_field;
    }

    public DiyField getDiy_field() {
        return diy_field;
    }

    public DiyForm getDiy_form() {
        return diy_form;
    }

    public GetCaptcha getGet_captcha() {
        return get_captcha;
    }

    /**
     * 1 on, 0 off.
     */
    public static class Status {
        /**
         * An int here, unlike the string status of Captcha and Sms.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }

    /**
     * The invite code: status says whether one is sent, json how the field shows.
     */
    public static class InviteCode extends Status {
        private InviteJson json;

        public InviteJson getJson() {
            return json;
        }
    }

    /**
     * Has a status of its own, separate from the enclosing InviteCode's.
     */
    public static class InviteJson extends Status {
        /**
         * 0 when absent.
         */
        private int required;
        private String default_invite;

        public int getRequired() {
            return required;
        }

        public String getDefault_invite() {
            return default_invite;
        }
    }

    /**
     * The member's custom fields; form_open and form_edit hold for all of them.
     */
    public static class DiyField {
        private List<DiyFieldForm> form;
        /**
         * These two flags are 0 when absent, which reads as off for every field.
         */
        private int form_open;
        private int form_edit;

        public List<DiyFieldForm> getForm() {
            return form;
        }

        public int getForm_open() {
            return form_open;
        }

        public int getForm_edit() {
            return form_edit;
        }
    }

    /**
     * The extra form, sent after registration for the new member.
     */
    public static class DiyForm {
        private String id;
        private List<FormType> form_type;

        public String getId() {
            return id;
        }

        public List<FormType> getForm_type() {
            return form_type;
        }
    }

    public static class GetCaptcha {
        private Captcha captcha;

        public Captcha getCaptcha() {
            return captcha;
        }
    }

    /**
     * "1" asks for the image captcha before a code is sent.
     */
    public static class Captcha {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
