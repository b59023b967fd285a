package ctrip.base.ui.emoticonkeyboard.input.config;

/**
 * How @-mentions work in the input: the page that lists the users to pick from.
 */
public class AtConfig {
    public String userListUrl;
}
