/*
 * Turns bracketed emoji tags in chat text into image spans, and manages emotion packs that are
 * stored on disk under a string key. wrapTextEmoji scans text for runs like "[Grin]". For each
 * run, getEmotionRes looks up a drawable id in a static map, and fillClassicEmotionMap fills that
 * map on the first lookup. Each tag found gets a ChatEmojiSpan. The public lists hold the entries
 * a picker can show. Pack files live in emotionPath/<key>/, and the pack's zip sits inside that
 * same folder. needLoadAll reports whether that zip is missing, unZipEmotion unpacks it on a
 * background thread and reports on the UI thread, and deleteZipEmotion removes it again. All state
 * is static: the lists are built when the class initializes, and the tag map is filled lazily.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.common.lib.logcat.L;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything here is static, so nothing depends on an instance. The first use of any member runs
 * class initialization. That builds every list below and resolves all twenty youyou labels, so
 * even a call to backspace triggers those lookups once.
 */
public class EmoUtils {

    /**
     * Root of all pack folders, ending in a separator. Every derived path appends the key, another
     * separator, then a file name. For a key "youyou" the folder is FileUtil.FOLDER +
     * "Emotion/youyou/" (with the platform separator).
     */
    public static final String emotionPath = FileUtil.FOLDER + "Emotion"
            + File.separator;
    /**
     * Matches an opening bracket, any run of characters that are not brackets, and a closing
     * bracket. In "hi[Grin]!" it finds "[Grin]" at 2..8. In "[[Grin]" the first bracket cannot
     * start a match, because the next character is a bracket, so the match begins at index 1. "[]"
     * also matches, but it resolves to no drawable.
     */
    private static Pattern emojiPattern = Pattern.compile("\\[[^\\[\\]]*\\]");
    /**
     * Tag-to-drawable-id map shared by all callers. It stays empty until the first getEmotionRes
     * call fills it. Keys include the brackets and are compared exactly, so "[Worry]" would miss
     * while "[worry]" hits.
     */
    private static final HashMap<String, Integer> classicEmotionMapNew = new HashMap<String, Integer>();

    /**
     * 128 entries, each pairing a drawable id with an English tag and a Chinese tag. The tags run
     * in groups of 23, each followed by an entry of (-1, "", ""), at indexes 23, 47, 71, 95 and
     * 119; the last group has 7 tags and ends with the same entry at index 127. classicEmotionNew
     * below shares the first 96 entries, then has 16 tags and one closing (-1, "", "") entry, 113
     * in all. It lacks Doge, Husky, Cat, Pig and the run from StarsEye to ShyUu. Both come from
     * Arrays.asList, so set works but add or remove throws.
     */
    public static List<NewClassicEmojiItemInfo> classicEmotionNewWithUU = Arrays.asList(new NewClassicEmojiItemInfo[]{
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_grin, "[Grin]", "[龇牙]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_joyful, "[Joyful]", "[愉快]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_smile, "[Smile]", "[微笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_trick, "[Trick]", "[坏笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_askance, "[Askance]", "[斜眼看]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tongue, "[Tongue]", "[调皮]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_chukle, "[Chukle]", "[偷笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_bald, "[Bald]", "[秃了]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_happy, "[Happy]", "[开心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tension, "[Tension]", "[紧张]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_think, "[Think]", "[思考]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_grimace, "[Grimace]", "[鬼脸]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_facepalm, "[Facepalm]", "[捂脸]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_joy_tears, "[JoyTears]", "[笑哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_like, "[Like]", "[喜欢]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_cry, "[Cry]", "[大哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_awkward, "[Awkward]", "[尴尬]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tiptop, "[Tiptop]", "[强]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_sob, "[Sob]", "[哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_kiss, "[Kiss]", "[亲亲]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_clap, "[Clap]", "[鼓掌]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_smart, "[Smart]", "[机智]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_congratulate, "[Congratulate]", "[庆祝]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_onlooker, "[Onlooker]", "[吃瓜]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_sneer, "[Sneer]", "[冷笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_shy, "[Shy]", "[害羞]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_afraid, "[Afraid]", "[害怕]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_worry, "[worry]", "[担心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_panic, "[Panic]", "[惊悚]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_surprise, "[Surprise]", "[惊讶]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_pick_eyebrows, "[PickEyebrows]", "[挑眉]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_scowl, "[Scowl]", "[呆]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_bye, "[Bye]", "[再见]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_go_fot_it, "[GoFotIt]", "[加油]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_yawn, "[Yawn]", "[打哈欠]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_salute, "[Salute]", "[抱拳]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_confusion, "[Confusion]", "[疑惑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_eyepalm, "[Eyepalm]", "[捂眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_aixinlian, "[LoveFace]", "[爱心脸]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ye, "[Yeah!]", "[耶]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_em, "[Sweat]", "[em]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_baozha, "[Explode]", "[爆炸]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xingxingyan, "[StarEyes]", "[星星眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yes_sir, "[YesSir]", "[yesSir]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_baiyan, "[Slight]", "[白眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_liekai, "[Split]", "[裂开]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yun, "[Giddy]", "[晕]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tianshi, "[Angel]", "[天使]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xu, "[Shhh]", "[嘘]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_wabikong, "[NosePick]", "[挖鼻孔]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shengqi, "[Angry]", "[生气]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_nanguo, "[Sad]", "[难过]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_linggan, "[Idea]", "[灵感]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yanjing, "[Glasses]", "[眼镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_weiqu, "[Wronged]", "[委屈]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jingxi, "[Surprising]", "[惊喜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tuhuo, "[SpitFire]", "[吐火]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ruhua, "[Ruhua]", "[如花]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_touteng, "[Headache]", "[头疼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_outu, "[Vomit]", "[呕吐]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_666, "[Awesome]", "[666]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_leile, "[Tired]", "[累了]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_kun, "[Sleepy]", "[困]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shuai, "[Toasted]", "[衰]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_lalianzui, "[Secret]", "[拉链嘴]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_keai, "[Cute]", "[可爱]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tanqi, "[Sigh]", "[叹气]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jianshen, "[Fitness]", "[健身]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tuxue, "[Hematemesis]", "[吐血]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tanshou, "[Helpless]", "[摊手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gongzuo, "[Work]", "[工作]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_hekele, "[Coke]", "[喝可乐]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fuetou, "[Incapable]", "[扶额头]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_kouzhao, "[Mask]", "[口罩]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_haipa, "[Fear]", "[恐惧]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ganben, "[Cheers]", "[干杯]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_hecha, "[Tea]", "[喝茶]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jiaban, "[Overtime]", "[加班]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_exin, "[Nausea]", "[恶心]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_dapenti, "[Sneeze]", "[打喷嚏]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_mojing, "[CoolGuy]", "[墨镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_bucuowo, "[GoodJob]", "[不错哦]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fashou, "[Fever]", "[发烧]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fangdajing, "[Loupe]", "[放大镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xinsui, "[HeartBroken]", "[心碎]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_huo, "[Fire]", "[火]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_huashu, "[Flower]", "[花束]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_birthday, "[Birthday]", "[生日]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gift, "[Gift]", "[礼物]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shui, "[Drops]", "[水]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xingxing, "[Star]", "[星星]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_taiyang, "[Sun]", "[太阳]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yibaifen, "[100]", "[一百分]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_wenhao, "[?]", "[问号]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gantanhao, "[!]", "[感叹号]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_woshou, "[ShakeHands]", "[握手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_dadianhua, "[Call]", "[打电话]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jiandaoshou, "[Victory]", "[剪刀手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_paishou, "[Clapping]", "[拍手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_bixin, "[Heart]", "[比心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_ok, "[Ok]", "[ok]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_thumbs_up, "[ThumbsUp]", "[点赞]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_thumbs_down, "[ThumbsDown]", "[踩]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_beg, "[Beg]", "[合掌]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_hands_up, "[HandsUp]", "[举手]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_doge, "[Doge]", "[狗]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_husky, "[Husky]", "[二哈]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_cat, "[Cat]", "[猫]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_shit, "[Shit]", "[便便]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_pig, "[Pig]", "[猪]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_demon, "[Demon]", "[恶魔]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_love, "[Love]", "[爱心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_stars_eye, "[StarsEye]", "[星星眼uu]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_blink, "[Blink]", "[眨眼]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_dizzy, "[Dizzy]", "[晕uu]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_frighten, "[Frighten]", "[吓]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_like_uu, "[LikeUu]", "[喜欢uu]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_speechless, "[Speechless]", "[无语]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_why, "[Why]", "[问号uu]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_push_glasses, "[PushGlasses]", "[托眼镜]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_angry_uu, "[AngryUu]", "[生气uu]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_shy_uu, "[ShyUu]", "[害羞uu]"),
            new NewClassicEmojiItemInfo(-1, "", "")
    });
    //双表情，new中不带uu
    public static List<NewClassicEmojiItemInfo> classicEmotionNew = Arrays.asList(new NewClassicEmojiItemInfo[]{
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_grin, "[Grin]", "[龇牙]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_joyful, "[Joyful]", "[愉快]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_smile, "[Smile]", "[微笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_trick, "[Trick]", "[坏笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_askance, "[Askance]", "[斜眼看]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tongue, "[Tongue]", "[调皮]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_chukle, "[Chukle]", "[偷笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_bald, "[Bald]", "[秃了]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_happy, "[Happy]", "[开心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tension, "[Tension]", "[紧张]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_think, "[Think]", "[思考]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_grimace, "[Grimace]", "[鬼脸]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_facepalm, "[Facepalm]", "[捂脸]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_joy_tears, "[JoyTears]", "[笑哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_like, "[Like]", "[喜欢]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_cry, "[Cry]", "[大哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_awkward, "[Awkward]", "[尴尬]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_tiptop, "[Tiptop]", "[强]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_sob, "[Sob]", "[哭]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_kiss, "[Kiss]", "[亲亲]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_clap, "[Clap]", "[鼓掌]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_smart, "[Smart]", "[机智]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_congratulate, "[Congratulate]", "[庆祝]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_onlooker, "[Onlooker]", "[吃瓜]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_sneer, "[Sneer]", "[冷笑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_shy, "[Shy]", "[害羞]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_afraid, "[Afraid]", "[害怕]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_worry, "[worry]", "[担心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_panic, "[Panic]", "[惊悚]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_surprise, "[Surprise]", "[惊讶]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_pick_eyebrows, "[PickEyebrows]", "[挑眉]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_scowl, "[Scowl]", "[呆]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_bye, "[Bye]", "[再见]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_go_fot_it, "[GoFotIt]", "[加油]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_yawn, "[Yawn]", "[打哈欠]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_salute, "[Salute]", "[抱拳]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_confusion, "[Confusion]", "[疑惑]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_eyepalm, "[Eyepalm]", "[捂眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_aixinlian, "[LoveFace]", "[爱心脸]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ye, "[Yeah!]", "[耶]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_em, "[Sweat]", "[em]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_baozha, "[Explode]", "[爆炸]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xingxingyan, "[StarEyes]", "[星星眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yes_sir, "[YesSir]", "[yesSir]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_baiyan, "[Slight]", "[白眼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_liekai, "[Split]", "[裂开]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yun, "[Giddy]", "[晕]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tianshi, "[Angel]", "[天使]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xu, "[Shhh]", "[嘘]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_wabikong, "[NosePick]", "[挖鼻孔]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shengqi, "[Angry]", "[生气]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_nanguo, "[Sad]", "[难过]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_linggan, "[Idea]", "[灵感]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yanjing, "[Glasses]", "[眼镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_weiqu, "[Wronged]", "[委屈]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jingxi, "[Surprising]", "[惊喜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tuhuo, "[SpitFire]", "[吐火]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ruhua, "[Ruhua]", "[如花]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_touteng, "[Headache]", "[头疼]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_outu, "[Vomit]", "[呕吐]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_666, "[Awesome]", "[666]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_leile, "[Tired]", "[累了]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_kun, "[Sleepy]", "[困]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shuai, "[Toasted]", "[衰]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_lalianzui, "[Secret]", "[拉链嘴]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_keai, "[Cute]", "[可爱]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tanqi, "[Sigh]", "[叹气]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jianshen, "[Fitness]", "[健身]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tuxue, "[Hematemesis]", "[吐血]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_tanshou, "[Helpless]", "[摊手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gongzuo, "[Work]", "[工作]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_hekele, "[Coke]", "[喝可乐]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fuetou, "[Incapable]", "[扶额头]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_kouzhao, "[Mask]", "[口罩]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_haipa, "[Fear]", "[恐惧]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_ganben, "[Cheers]", "[干杯]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_hecha, "[Tea]", "[喝茶]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jiaban, "[Overtime]", "[加班]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_exin, "[Nausea]", "[恶心]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_dapenti, "[Sneeze]", "[打喷嚏]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_mojing, "[CoolGuy]", "[墨镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_bucuowo, "[GoodJob]", "[不错哦]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fashou, "[Fever]", "[发烧]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_fangdajing, "[Loupe]", "[放大镜]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xinsui, "[HeartBroken]", "[心碎]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_huo, "[Fire]", "[火]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_huashu, "[Flower]", "[花束]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_birthday, "[Birthday]", "[生日]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gift, "[Gift]", "[礼物]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_shui, "[Drops]", "[水]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_xingxing, "[Star]", "[星星]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_taiyang, "[Sun]", "[太阳]"),
            new NewClassicEmojiItemInfo(-1, "", ""),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_yibaifen, "[100]", "[一百分]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_wenhao, "[?]", "[问号]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_gantanhao, "[!]", "[感叹号]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_woshou, "[ShakeHands]", "[握手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_dadianhua, "[Call]", "[打电话]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_jiandaoshou, "[Victory]", "[剪刀手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_paishou, "[Clapping]", "[拍手]"),
            new NewClassicEmojiItemInfo(R.drawable.imkit_emoji_bixin, "[Heart]", "[比心]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_ok, "[Ok]", "[ok]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_thumbs_up, "[ThumbsUp]", "[点赞]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_thumbs_down, "[ThumbsDown]", "[踩]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_beg, "[Beg]", "[合掌]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_hands_up, "[HandsUp]", "[举手]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_shit, "[Shit]", "[便便]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_demon, "[Demon]", "[恶魔]"),
            new NewClassicEmojiItemInfo(R.drawable.im_emoji_love, "[Love]", "[爱心]"),
            new NewClassicEmojiItemInfo(-1, "", "")
    });
    /**
     * 52 entries, each wrapping one int. The value -1 sits at indexes 20, 41 and 51, splitting the
     * list into runs of 20, 20 and 9 values. None of these entries carries a bracketed tag, so
     * wrapTextEmoji never produces them.
     */
    public static List<ClassicEmojiItemInfo> classicEmotion = Arrays.asList(new ClassicEmojiItemInfo[]{
            new ClassicEmojiItemInfo(0x1F601),
            new ClassicEmojiItemInfo(0x1F602),
            new ClassicEmojiItemInfo(0x1F603),
            new ClassicEmojiItemInfo(0x1F604),
            new ClassicEmojiItemInfo(0x1F605),
            new ClassicEmojiItemInfo(0x1F606),
            new ClassicEmojiItemInfo(0x1F609),
            new ClassicEmojiItemInfo(0x1F60A),
            new ClassicEmojiItemInfo(0x1F60B),
            new ClassicEmojiItemInfo(0x1F60D),
            new ClassicEmojiItemInfo(0x1F618),
            new ClassicEmojiItemInfo(0x1F61A),
            new ClassicEmojiItemInfo(0x1F60F),
            new ClassicEmojiItemInfo(0x1F623),
            new ClassicEmojiItemInfo(0x1F625),
            new ClassicEmojiItemInfo(0x1F62A),
            new ClassicEmojiItemInfo(0x1F62B),
            new ClassicEmojiItemInfo(0x1F60C),
            new ClassicEmojiItemInfo(0x1F61C),
            new ClassicEmojiItemInfo(0x1F61D),
            new ClassicEmojiItemInfo(-1),
            new ClassicEmojiItemInfo(0x1F612),
            new ClassicEmojiItemInfo(0x1F613),
            new ClassicEmojiItemInfo(0x1F614),
            new ClassicEmojiItemInfo(0x1F632),
            new ClassicEmojiItemInfo(0x1F616),
            new ClassicEmojiItemInfo(0x1F61E),
            new ClassicEmojiItemInfo(0x1F624),
            new ClassicEmojiItemInfo(0x1F622),
            new ClassicEmojiItemInfo(0x1F62D),
            new ClassicEmojiItemInfo(0x1F628),
            new ClassicEmojiItemInfo(0x1F629),
            new ClassicEmojiItemInfo(0x1F630),
            new ClassicEmojiItemInfo(0x1F631),
            new ClassicEmojiItemInfo(0x1F633),
            new ClassicEmojiItemInfo(0x1F635),
            new ClassicEmojiItemInfo(0x1F621),
            new ClassicEmojiItemInfo(0x1F620),
            new ClassicEmojiItemInfo(0x1F637),
            new ClassicEmojiItemInfo(0x1F44C),
            new ClassicEmojiItemInfo(0x1F44D),
            new ClassicEmojiItemInfo(-1),
            new ClassicEmojiItemInfo(0x1F64F),
            new ClassicEmojiItemInfo(0x1F4AA),
            new ClassicEmojiItemInfo(0x1F47F),
            new ClassicEmojiItemInfo(0x1F47B),
            new ClassicEmojiItemInfo(0x1F49D),
            new ClassicEmojiItemInfo(0x1F381),
            new ClassicEmojiItemInfo(0x1F382),
            new ClassicEmojiItemInfo(0x1F388),
            new ClassicEmojiItemInfo(0x1F4B0),
            new ClassicEmojiItemInfo(-1)
    });
    /**
     * 20 GIF entries, each given a name, a label and the string "youyou". Every label is looked up
     * through I18nStringResolver with a null context while the class initializes. The strings stay
     * as first resolved for as long as this list object is in use.
     */
    public static List<GifEmotionItemInfo> youyouEmotion = Arrays.asList(new GifEmotionItemInfo[]{
            new GifEmotionItemInfo("im_emoji_youyou_thanks", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_thanks), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_ok", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_all_right), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_smile", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_smile), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_dianzan", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_like), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_bye", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_bye), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_moe", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_acting_cute), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_hi", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_hi), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_holdon", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_hold_on), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_shock", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_shock), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_please", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_please), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_heihei", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_heyhey), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_jiong", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_jiong), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_hahaha", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_hahaha), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_pu", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_smirking), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_weiqu", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_wronged), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_cahan", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_sweat), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_chu", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_muah), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_hug", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_hug), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_wua", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_cry), "youyou"),
            new GifEmotionItemInfo("im_emoji_youyou_sign", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_helpless), "youyou")
    });

    /**
     * Deletes like the soft keyboard's delete key by sending a synthetic key event to the field.
     * What gets removed is decided by the EditText's own key handling, as for a real key press.
     */
    public static void backspace(EditText mEditText) {
        // A null field makes the call a no-op instead of throwing.
        if (mEditText == null) {
            return;
        }
        // The arguments are downTime 0, eventTime 0, action 0 (ACTION_DOWN), the DEL key code,
        // repeat 0, meta state 0, device 0 and scan code 0. The flags mark the event as from the
        // soft keyboard and ask that touch mode be kept, so the field does not leave touch mode
        // when it handles the event.
        KeyEvent deleteEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        // The event goes straight to this view rather than through the window, so only this field
        // sees it. Only the down event is sent.
        mEditText.dispatchKeyEvent(deleteEvent);
    }

    /**
     * Removes only the pack's zip, not the unpacked files beside it. Once the deletion has run,
     * needLoadAll(key) reports true again. The call returns at once and gives no completion
     * signal, so a needLoadAll check made right after it may still see the old file.
     */
    public static void deleteZipEmotion(final String key) {
        // Runs off the calling thread, so callers on the UI thread are not blocked by file I/O.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The path is built when the task runs, from the captured key, using the same rule
                // as getEmotionZipPath.
                FileUtil.deleteFileFromSdcard(getEmotionZipPath(key));
            }
        });
    }

    /**
     * Registers every drawable under two keys, an English tag and a Chinese tag, both with
     * brackets. Text carrying either form therefore renders the same image, for example "[Grin]"
     * and "[龇牙]" both give im_emoji_grin. Called only from getEmotionRes, and only while the map
     * is still empty.
     */
    private static void fillClassicEmotionMap() {
        // Each pair reads the resource id into a local first, so both tags of one emoji share one
        // value. Order does not matter, because no two lines here use the same key.
        int im_emoji_grin = R.drawable.im_emoji_grin;
        putClassicEmotionMap("[Grin]", im_emoji_grin);
        putClassicEmotionMap("[龇牙]", im_emoji_grin);
        int im_emoji_joyful = R.drawable.im_emoji_joyful;
        putClassicEmotionMap("[Joyful]", im_emoji_joyful);
        putClassicEmotionMap("[愉快]", im_emoji_joyful);
        int im_emoji_smile = R.drawable.im_emoji_smile;
        putClassicEmotionMap("[Smile]", im_emoji_smile);
        putClassicEmotionMap("[微笑]", im_emoji_smile);

        int im_emoji_trick = R.drawable.im_emoji_trick;
        putClassicEmotionMap("[Trick]", im_emoji_trick);
        putClassicEmotionMap("[坏笑]", im_emoji_trick);
        int im_emoji_askance = R.drawable.im_emoji_askance;
        putClassicEmotionMap("[Askance]", im_emoji_askance);
        putClassicEmotionMap("[斜眼看]", im_emoji_askance);

        // Groups in this method follow no fixed order relative to the picker lists. What matters
        // is that each tag string is spelled exactly as the lists spell it.
        int im_emoji_bald = R.drawable.im_emoji_bald;
        putClassicEmotionMap("[Bald]", im_emoji_bald);
        putClassicEmotionMap("[秃了]", im_emoji_bald);

        int im_emoji_chukle = R.drawable.im_emoji_chukle;
        putClassicEmotionMap("[Chukle]", im_emoji_chukle);
        putClassicEmotionMap("[偷笑]", im_emoji_chukle);
        int im_emoji_sneer = R.drawable.im_emoji_sneer;
        putClassicEmotionMap("[Sneer]", im_emoji_sneer);
        putClassicEmotionMap("[冷笑]", im_emoji_sneer);
        int im_emoji_tongue = R.drawable.im_emoji_tongue;
        putClassicEmotionMap("[Tongue]", im_emoji_tongue);
        putClassicEmotionMap("[调皮]", im_emoji_tongue);
        int im_emoji_happy = R.drawable.im_emoji_happy;
        putClassicEmotionMap("[Happy]", im_emoji_happy);
        putClassicEmotionMap("[开心]", im_emoji_happy);
        int im_emoji_grimace = R.drawable.im_emoji_grimace;
        putClassicEmotionMap("[Grimace]", im_emoji_grimace);
        putClassicEmotionMap("[鬼脸]", im_emoji_grimace);

        int im_emoji_onlooker = R.drawable.im_emoji_onlooker;
        putClassicEmotionMap("[Onlooker]", im_emoji_onlooker);
        putClassicEmotionMap("[吃瓜]", im_emoji_onlooker);
        int im_emoji_facepalm = R.drawable.im_emoji_facepalm;
        putClassicEmotionMap("[Facepalm]", im_emoji_facepalm);
        putClassicEmotionMap("[捂脸]", im_emoji_facepalm);
        int im_emoji_joy_tears = R.drawable.im_emoji_joy_tears;
        putClassicEmotionMap("[JoyTears]", im_emoji_joy_tears);
        putClassicEmotionMap("[笑哭]", im_emoji_joy_tears);
        int im_emoji_tension = R.drawable.im_emoji_tension;
        putClassicEmotionMap("[Tension]", im_emoji_tension);
        putClassicEmotionMap("[紧张]", im_emoji_tension);
        int im_emoji_cry = R.drawable.im_emoji_cry;
        putClassicEmotionMap("[Cry]", im_emoji_cry);
        putClassicEmotionMap("[大哭]", im_emoji_cry);
        // "[哭]" and "[大哭]" are different keys and map to different drawables (sob and cry).
        int im_emoji_sob = R.drawable.im_emoji_sob;
        putClassicEmotionMap("[Sob]", im_emoji_sob);
        putClassicEmotionMap("[哭]", im_emoji_sob);
        int im_emoji_awkward = R.drawable.im_emoji_awkward;
        putClassicEmotionMap("[Awkward]", im_emoji_awkward);
        putClassicEmotionMap("[尴尬]", im_emoji_awkward);
        int im_emoji_tiptop = R.drawable.im_emoji_tiptop;
        putClassicEmotionMap("[Tiptop]", im_emoji_tiptop);
        putClassicEmotionMap("[强]", im_emoji_tiptop);
        int im_emoji_think = R.drawable.im_emoji_think;
        putClassicEmotionMap("[Think]", im_emoji_think);
        putClassicEmotionMap("[思考]", im_emoji_think);
        int im_emoji_clap = R.drawable.im_emoji_clap;
        putClassicEmotionMap("[Clap]", im_emoji_clap);
        putClassicEmotionMap("[鼓掌]", im_emoji_clap);
        int im_emoji_smart = R.drawable.im_emoji_smart;
        putClassicEmotionMap("[Smart]", im_emoji_smart);
        putClassicEmotionMap("[机智]", im_emoji_smart);
        int im_emoji_congratulate = R.drawable.im_emoji_congratulate;
        putClassicEmotionMap("[Congratulate]", im_emoji_congratulate);
        putClassicEmotionMap("[庆祝]", im_emoji_congratulate);
        int im_emoji_kiss = R.drawable.im_emoji_kiss;
        putClassicEmotionMap("[Kiss]", im_emoji_kiss);
        putClassicEmotionMap("[亲亲]", im_emoji_kiss);
        int im_emoji_like = R.drawable.im_emoji_like;
        putClassicEmotionMap("[Like]", im_emoji_like);
        putClassicEmotionMap("[喜欢]", im_emoji_like);
        int im_emoji_shy = R.drawable.im_emoji_shy;
        putClassicEmotionMap("[Shy]", im_emoji_shy);
        putClassicEmotionMap("[害羞]", im_emoji_shy);
        int im_emoji_afraid = R.drawable.im_emoji_afraid;
        putClassicEmotionMap("[Afraid]", im_emoji_afraid);
        putClassicEmotionMap("[害怕]", im_emoji_afraid);
        // The English key is lowercase here, matching the "[worry]" tag in both picker lists.
        // "[Worry]" would not resolve.
        int im_emoji_worry = R.drawable.im_emoji_worry;
        putClassicEmotionMap("[worry]", im_emoji_worry);
        putClassicEmotionMap("[担心]", im_emoji_worry);
        int im_emoji_panic = R.drawable.im_emoji_panic;
        putClassicEmotionMap("[Panic]", im_emoji_panic);
        putClassicEmotionMap("[惊悚]", im_emoji_panic);
        int im_emoji_surprise = R.drawable.im_emoji_surprise;
        putClassicEmotionMap("[Surprise]", im_emoji_surprise);
        putClassicEmotionMap("[惊讶]", im_emoji_surprise);
        int im_emoji_pick_eyebrows = R.drawable.im_emoji_pick_eyebrows;
        putClassicEmotionMap("[PickEyebrows]", im_emoji_pick_eyebrows);
        putClassicEmotionMap("[挑眉]", im_emoji_pick_eyebrows);
        int im_emoji_scowl = R.drawable.im_emoji_scowl;
        putClassicEmotionMap("[Scowl]", im_emoji_scowl);
        putClassicEmotionMap("[呆]", im_emoji_scowl);
        int im_emoji_bye = R.drawable.im_emoji_bye;
        putClassicEmotionMap("[Bye]", im_emoji_bye);
        putClassicEmotionMap("[再见]", im_emoji_bye);
        int im_emoji_go_fot_it = R.drawable.im_emoji_go_fot_it;
        putClassicEmotionMap("[GoFotIt]", im_emoji_go_fot_it);
        putClassicEmotionMap("[加油]", im_emoji_go_fot_it);
        int im_emoji_yawn = R.drawable.im_emoji_yawn;
        putClassicEmotionMap("[Yawn]", im_emoji_yawn);
        putClassicEmotionMap("[打哈欠]", im_emoji_yawn);
        int im_emoji_salute = R.drawable.im_emoji_salute;
        putClassicEmotionMap("[Salute]", im_emoji_salute);
        putClassicEmotionMap("[抱拳]", im_emoji_salute);
        int im_emoji_confusion = R.drawable.im_emoji_confusion;
        putClassicEmotionMap("[Confusion]", im_emoji_confusion);
        putClassicEmotionMap("[疑惑]", im_emoji_confusion);
        int im_emoji_eyepalm = R.drawable.im_emoji_eyepalm;
        putClassicEmotionMap("[Eyepalm]", im_emoji_eyepalm);
        putClassicEmotionMap("[捂眼]", im_emoji_eyepalm);
        // Keys are case-sensitive, so "[Ok]" and "[ok]" are two separate entries that lead to the
        // same drawable.
        int im_emoji_ok = R.drawable.im_emoji_ok;
        putClassicEmotionMap("[Ok]", im_emoji_ok);
        putClassicEmotionMap("[ok]", im_emoji_ok);
        int im_emoji_thumbs_up = R.drawable.im_emoji_thumbs_up;
        putClassicEmotionMap("[ThumbsUp]", im_emoji_thumbs_up);
        putClassicEmotionMap("[点赞]", im_emoji_thumbs_up);
        int im_emoji_thumbs_down = R.drawable.im_emoji_thumbs_down;
        putClassicEmotionMap("[ThumbsDown]", im_emoji_thumbs_down);
        putClassicEmotionMap("[踩]", im_emoji_thumbs_down);
        int im_emoji_beg = R.drawable.im_emoji_beg;
        putClassicEmotionMap("[Beg]", im_emoji_beg);
        putClassicEmotionMap("[合掌]", im_emoji_beg);
        int im_emoji_hands_up = R.drawable.im_emoji_hands_up;
        putClassicEmotionMap("[HandsUp]", im_emoji_hands_up);
        putClassicEmotionMap("[举手]", im_emoji_hands_up);
        // Doge, Husky, Cat and Pig are registered even though classicEmotionNew does not list
        // them. Text that already contains these tags still renders, whichever picker list is in
        // use.
        int im_emoji_doge = R.drawable.im_emoji_doge;
        putClassicEmotionMap("[Doge]", im_emoji_doge);
        putClassicEmotionMap("[狗]", im_emoji_doge);
        int im_emoji_husky = R.drawable.im_emoji_husky;
        putClassicEmotionMap("[Husky]", im_emoji_husky);
        putClassicEmotionMap("[二哈]", im_emoji_husky);
        int im_emoji_cat = R.drawable.im_emoji_cat;
        putClassicEmotionMap("[Cat]", im_emoji_cat);
        putClassicEmotionMap("[猫]", im_emoji_cat);
        int im_emoji_shit = R.drawable.im_emoji_shit;
        putClassicEmotionMap("[Shit]", im_emoji_shit);
        putClassicEmotionMap("[便便]", im_emoji_shit);
        int im_emoji_pig = R.drawable.im_emoji_pig;
        putClassicEmotionMap("[Pig]", im_emoji_pig);
        putClassicEmotionMap("[猪]", im_emoji_pig);
        int im_emoji_demon = R.drawable.im_emoji_demon;
        putClassicEmotionMap("[Demon]", im_emoji_demon);
        putClassicEmotionMap("[恶魔]", im_emoji_demon);
        int im_emoji_love = R.drawable.im_emoji_love;
        putClassicEmotionMap("[Love]", im_emoji_love);
        putClassicEmotionMap("[爱心]", im_emoji_love);

        // The "uu" tags are distinct keys from their plain forms, e.g. "[星星眼uu]" maps to
        // im_emoji_stars_eye while "[星星眼]" maps to imkit_emoji_xingxingyan. Removing the suffix
        // here would make one tag override the other.
        int im_emoji_stars_eye = R.drawable.im_emoji_stars_eye;
        putClassicEmotionMap("[StarsEye]", im_emoji_stars_eye);
        putClassicEmotionMap("[星星眼uu]", im_emoji_stars_eye);
        int im_emoji_blink = R.drawable.im_emoji_blink;
        putClassicEmotionMap("[Blink]", im_emoji_blink);
        putClassicEmotionMap("[眨眼]", im_emoji_blink);
        int im_emoji_dizzy = R.drawable.im_emoji_dizzy;
        putClassicEmotionMap("[Dizzy]", im_emoji_dizzy);
        putClassicEmotionMap("[晕uu]", im_emoji_dizzy);
        int im_emoji_frighten = R.drawable.im_emoji_frighten;
        putClassicEmotionMap("[Frighten]", im_emoji_frighten);
        putClassicEmotionMap("[吓]", im_emoji_frighten);
        int im_emoji_like_uu = R.drawable.im_emoji_like_uu;
        putClassicEmotionMap("[LikeUu]", im_emoji_like_uu);
        putClassicEmotionMap("[喜欢uu]", im_emoji_like_uu);
        int im_emoji_speechless = R.drawable.im_emoji_speechless;
        putClassicEmotionMap("[Speechless]", im_emoji_speechless);
        putClassicEmotionMap("[无语]", im_emoji_speechless);
        int im_emoji_why = R.drawable.im_emoji_why;
        putClassicEmotionMap("[Why]", im_emoji_why);
        putClassicEmotionMap("[问号uu]", im_emoji_why);
        int im_emoji_push_glasses = R.drawable.im_emoji_push_glasses;
        putClassicEmotionMap("[PushGlasses]", im_emoji_push_glasses);
        putClassicEmotionMap("[托眼镜]", im_emoji_push_glasses);
        int im_emoji_angry_uu = R.drawable.im_emoji_angry_uu;
        putClassicEmotionMap("[AngryUu]", im_emoji_angry_uu);
        putClassicEmotionMap("[生气uu]", im_emoji_angry_uu);
        int im_emoji_shy_uu = R.drawable.im_emoji_shy_uu;
        putClassicEmotionMap("[ShyUu]", im_emoji_shy_uu);
        putClassicEmotionMap("[害羞uu]", im_emoji_shy_uu);

        // In this block the Chinese tag is put first. That is harmless, since HashMap lookups
        // ignore insertion order.
        int imkit_emoji_aixinlian = R.drawable.imkit_emoji_aixinlian;
        putClassicEmotionMap("[爱心脸]", imkit_emoji_aixinlian);
        putClassicEmotionMap("[LoveFace]", imkit_emoji_aixinlian);
        int imkit_emoji_ye = R.drawable.imkit_emoji_ye;
        putClassicEmotionMap("[耶]", imkit_emoji_ye);
        putClassicEmotionMap("[Yeah!]", imkit_emoji_ye);
        // "[em]" and "[Sweat]" name the same drawable. The two tags of a pair need not resemble
        // each other, only match the list entries exactly.
        int imkit_emoji_em = R.drawable.imkit_emoji_em;
        putClassicEmotionMap("[em]", imkit_emoji_em);
        putClassicEmotionMap("[Sweat]", imkit_emoji_em);
        int imkit_emoji_baozha = R.drawable.imkit_emoji_baozha;
        putClassicEmotionMap("[爆炸]", imkit_emoji_baozha);
        putClassicEmotionMap("[Explode]", imkit_emoji_baozha);
        int imkit_emoji_xingxingyan = R.drawable.imkit_emoji_xingxingyan;
        putClassicEmotionMap("[星星眼]", imkit_emoji_xingxingyan);
        putClassicEmotionMap("[StarEyes]", imkit_emoji_xingxingyan);
        // "[yesSir]" and "[YesSir]" differ only in case, so both must be put for either spelling
        // to resolve.
        int imkit_emoji_yes_sir = R.drawable.imkit_emoji_yes_sir;
        putClassicEmotionMap("[yesSir]", imkit_emoji_yes_sir);
        putClassicEmotionMap("[YesSir]", imkit_emoji_yes_sir);

        int imkit_emoji_baiyan = R.drawable.imkit_emoji_baiyan;
        putClassicEmotionMap("[白眼]", imkit_emoji_baiyan);
        putClassicEmotionMap("[Slight]", imkit_emoji_baiyan);
        int imkit_emoji_liekai = R.drawable.imkit_emoji_liekai;
        putClassicEmotionMap("[裂开]", imkit_emoji_liekai);
        putClassicEmotionMap("[Split]", imkit_emoji_liekai);
        // "[晕]" maps to imkit_emoji_yun, while "[晕uu]" (put earlier) maps to im_emoji_dizzy. The
        // English tags are "[Giddy]" and "[Dizzy]" respectively.
        int imkit_emoji_yun = R.drawable.imkit_emoji_yun;
        putClassicEmotionMap("[晕]", imkit_emoji_yun);
        putClassicEmotionMap("[Giddy]", imkit_emoji_yun);
        int imkit_emoji_tianshi = R.drawable.imkit_emoji_tianshi;
        putClassicEmotionMap("[天使]", imkit_emoji_tianshi);
        putClassicEmotionMap("[Angel]", imkit_emoji_tianshi);
        int imkit_emoji_xu = R.drawable.imkit_emoji_xu;
        putClassicEmotionMap("[嘘]", imkit_emoji_xu);
        putClassicEmotionMap("[Shhh]", imkit_emoji_xu);
        int imkit_emoji_wabikong = R.drawable.imkit_emoji_wabikong;
        putClassicEmotionMap("[挖鼻孔]", imkit_emoji_wabikong);
        putClassicEmotionMap("[NosePick]", imkit_emoji_wabikong);
        // "[生气]"/"[Angry]" and "[生气uu]"/"[AngryUu]" are four keys over two drawables. Each
        // suffixed and unsuffixed form keeps its own image.
        int imkit_emoji_shengqi = R.drawable.imkit_emoji_shengqi;
        putClassicEmotionMap("[生气]", imkit_emoji_shengqi);
        putClassicEmotionMap("[Angry]", imkit_emoji_shengqi);
        int imkit_emoji_nanguo = R.drawable.imkit_emoji_nanguo;
        putClassicEmotionMap("[难过]", imkit_emoji_nanguo);
        putClassicEmotionMap("[Sad]", imkit_emoji_nanguo);
        int imkit_emoji_linggan = R.drawable.imkit_emoji_linggan;
        putClassicEmotionMap("[灵感]", imkit_emoji_linggan);
        putClassicEmotionMap("[Idea]", imkit_emoji_linggan);
        int imkit_emoji_yanjing = R.drawable.imkit_emoji_yanjing;
        putClassicEmotionMap("[眼镜]", imkit_emoji_yanjing);
        putClassicEmotionMap("[Glasses]", imkit_emoji_yanjing);
        int imkit_emoji_weiqu = R.drawable.imkit_emoji_weiqu;
        putClassicEmotionMap("[委屈]", imkit_emoji_weiqu);
        putClassicEmotionMap("[Wronged]", imkit_emoji_weiqu);
        int imkit_emoji_jingxi = R.drawable.imkit_emoji_jingxi;
        putClassicEmotionMap("[惊喜]", imkit_emoji_jingxi);
        putClassicEmotionMap("[Surprising]", imkit_emoji_jingxi);
        int imkit_emoji_tuhuo = R.drawable.imkit_emoji_tuhuo;
        putClassicEmotionMap("[吐火]", imkit_emoji_tuhuo);
        putClassicEmotionMap("[SpitFire]", imkit_emoji_tuhuo);
        int imkit_emoji_ruhua = R.drawable.imkit_emoji_ruhua;
        putClassicEmotionMap("[如花]", imkit_emoji_ruhua);
        putClassicEmotionMap("[Ruhua]", imkit_emoji_ruhua);
        int imkit_emoji_touteng = R.drawable.imkit_emoji_touteng;
        putClassicEmotionMap("[头疼]", imkit_emoji_touteng);
        putClassicEmotionMap("[Headache]", imkit_emoji_touteng);
        int imkit_emoji_outu = R.drawable.imkit_emoji_outu;
        putClassicEmotionMap("[呕吐]", imkit_emoji_outu);
        putClassicEmotionMap("[Vomit]", imkit_emoji_outu);
        int imkit_emoji_666 = R.drawable.imkit_emoji_666;
        putClassicEmotionMap("[666]", imkit_emoji_666);
        putClassicEmotionMap("[Awesome]", imkit_emoji_666);
        int imkit_emoji_leile = R.drawable.imkit_emoji_leile;
        putClassicEmotionMap("[累了]", imkit_emoji_leile);
        putClassicEmotionMap("[Tired]", imkit_emoji_leile);
        int imkit_emoji_kun = R.drawable.imkit_emoji_kun;
        putClassicEmotionMap("[困]", imkit_emoji_kun);
        putClassicEmotionMap("[Sleepy]", imkit_emoji_kun);
        int imkit_emoji_shuai = R.drawable.imkit_emoji_shuai;
        putClassicEmotionMap("[衰]", imkit_emoji_shuai);
        putClassicEmotionMap("[Toasted]", imkit_emoji_shuai);
        int imkit_emoji_lalianzui = R.drawable.imkit_emoji_lalianzui;
        putClassicEmotionMap("[拉链嘴]", imkit_emoji_lalianzui);
        putClassicEmotionMap("[Secret]", imkit_emoji_lalianzui);
        int imkit_emoji_keai = R.drawable.imkit_emoji_keai;
        putClassicEmotionMap("[可爱]", imkit_emoji_keai);
        putClassicEmotionMap("[Cute]", imkit_emoji_keai);
        int imkit_emoji_tanqi = R.drawable.imkit_emoji_tanqi;
        putClassicEmotionMap("[叹气]", imkit_emoji_tanqi);
        putClassicEmotionMap("[Sigh]", imkit_emoji_tanqi);
        int imkit_emoji_jianshen = R.drawable.imkit_emoji_jianshen;
        putClassicEmotionMap("[健身]", imkit_emoji_jianshen);
        putClassicEmotionMap("[Fitness]", imkit_emoji_jianshen);
        int imkit_emoji_tuxue = R.drawable.imkit_emoji_tuxue;
        putClassicEmotionMap("[吐血]", imkit_emoji_tuxue);
        putClassicEmotionMap("[Hematemesis]", imkit_emoji_tuxue);
        int imkit_emoji_tanshou = R.drawable.imkit_emoji_tanshou;
        putClassicEmotionMap("[摊手]", imkit_emoji_tanshou);
        putClassicEmotionMap("[Helpless]", imkit_emoji_tanshou);
        int imkit_emoji_gongzuo = R.drawable.imkit_emoji_gongzuo;
        putClassicEmotionMap("[工作]", imkit_emoji_gongzuo);
        putClassicEmotionMap("[Work]", imkit_emoji_gongzuo);
        int imkit_emoji_hekele = R.drawable.imkit_emoji_hekele;
        putClassicEmotionMap("[喝可乐]", imkit_emoji_hekele);
        putClassicEmotionMap("[Coke]", imkit_emoji_hekele);
        int imkit_emoji_fuetou = R.drawable.imkit_emoji_fuetou;
        putClassicEmotionMap("[扶额头]", imkit_emoji_fuetou);
        putClassicEmotionMap("[Incapable]", imkit_emoji_fuetou);
        int imkit_emoji_kouzhao = R.drawable.imkit_emoji_kouzhao;
        putClassicEmotionMap("[口罩]", imkit_emoji_kouzhao);
        putClassicEmotionMap("[Mask]", imkit_emoji_kouzhao);
        // "[恐惧]" goes to imkit_emoji_haipa and "[害怕]" to im_emoji_afraid, two different drawables
        // despite the resource name.
        int imkit_emoji_haipa = R.drawable.imkit_emoji_haipa;
        putClassicEmotionMap("[恐惧]", imkit_emoji_haipa);
        putClassicEmotionMap("[Fear]", imkit_emoji_haipa);
        int imkit_emoji_ganben = R.drawable.imkit_emoji_ganben;
        putClassicEmotionMap("[干杯]", imkit_emoji_ganben);
        putClassicEmotionMap("[Cheers]", imkit_emoji_ganben);
        int imkit_emoji_hecha = R.drawable.imkit_emoji_hecha;
        putClassicEmotionMap("[喝茶]", imkit_emoji_hecha);
        putClassicEmotionMap("[Tea]", imkit_emoji_hecha);

        int imkit_emoji_jiaban = R.drawable.imkit_emoji_jiaban;
        putClassicEmotionMap("[加班]", imkit_emoji_jiaban);
        putClassicEmotionMap("[Overtime]", imkit_emoji_jiaban);
        int imkit_emoji_exin = R.drawable.imkit_emoji_exin;
        putClassicEmotionMap("[恶心]", imkit_emoji_exin);
        putClassicEmotionMap("[Nausea]", imkit_emoji_exin);
        int imkit_emoji_dapenti = R.drawable.imkit_emoji_dapenti;
        putClassicEmotionMap("[打喷嚏]", imkit_emoji_dapenti);
        putClassicEmotionMap("[Sneeze]", imkit_emoji_dapenti);
        int imkit_emoji_mojing = R.drawable.imkit_emoji_mojing;
        putClassicEmotionMap("[墨镜]", imkit_emoji_mojing);
        putClassicEmotionMap("[CoolGuy]", imkit_emoji_mojing);
        int imkit_emoji_bucuowo = R.drawable.imkit_emoji_bucuowo;
        putClassicEmotionMap("[不错哦]", imkit_emoji_bucuowo);
        putClassicEmotionMap("[GoodJob]", imkit_emoji_bucuowo);
        int imkit_emoji_fashou = R.drawable.imkit_emoji_fashou;
        putClassicEmotionMap("[发烧]", imkit_emoji_fashou);
        putClassicEmotionMap("[Fever]", imkit_emoji_fashou);
        int imkit_emoji_fangdajing = R.drawable.imkit_emoji_fangdajing;
        putClassicEmotionMap("[放大镜]", imkit_emoji_fangdajing);
        putClassicEmotionMap("[Loupe]", imkit_emoji_fangdajing);
        int imkit_emoji_xinsui = R.drawable.imkit_emoji_xinsui;
        putClassicEmotionMap("[心碎]", imkit_emoji_xinsui);
        putClassicEmotionMap("[HeartBroken]", imkit_emoji_xinsui);
        int imkit_emoji_huo = R.drawable.imkit_emoji_huo;
        putClassicEmotionMap("[火]", imkit_emoji_huo);
        putClassicEmotionMap("[Fire]", imkit_emoji_huo);
        int imkit_emoji_huashu = R.drawable.imkit_emoji_huashu;
        putClassicEmotionMap("[花束]", imkit_emoji_huashu);
        putClassicEmotionMap("[Flower]", imkit_emoji_huashu);

        int imkit_emoji_birthday = R.drawable.imkit_emoji_birthday;
        putClassicEmotionMap("[生日]", imkit_emoji_birthday);
        putClassicEmotionMap("[Birthday]", imkit_emoji_birthday);
        int imkit_emoji_gift = R.drawable.imkit_emoji_gift;
        putClassicEmotionMap("[礼物]", imkit_emoji_gift);
        putClassicEmotionMap("[Gift]", imkit_emoji_gift);
        int imkit_emoji_shui = R.drawable.imkit_emoji_shui;
        putClassicEmotionMap("[水]", imkit_emoji_shui);
        putClassicEmotionMap("[Drops]", imkit_emoji_shui);
        int imkit_emoji_xingxing = R.drawable.imkit_emoji_xingxing;
        putClassicEmotionMap("[星星]", imkit_emoji_xingxing);
        putClassicEmotionMap("[Star]", imkit_emoji_xingxing);
        int imkit_emoji_taiyang = R.drawable.imkit_emoji_taiyang;
        putClassicEmotionMap("[太阳]", imkit_emoji_taiyang);
        putClassicEmotionMap("[Sun]", imkit_emoji_taiyang);
        // Digit-only tags such as "[100]" and "[666]" match emojiPattern like any other bracketed
        // run.
        int imkit_emoji_yibaifen = R.drawable.imkit_emoji_yibaifen;
        putClassicEmotionMap("[一百分]", imkit_emoji_yibaifen);
        putClassicEmotionMap("[100]", imkit_emoji_yibaifen);
        // "[?]" and "[!]" hold characters that are special in regular expressions. Here they are
        // plain map keys, and emojiPattern still matches them, since only brackets are excluded
        // inside the run.
        int imkit_emoji_wenhao = R.drawable.imkit_emoji_wenhao;
        putClassicEmotionMap("[问号]", imkit_emoji_wenhao);
        putClassicEmotionMap("[?]", imkit_emoji_wenhao);
        int imkit_emoji_gantanhao = R.drawable.imkit_emoji_gantanhao;
        putClassicEmotionMap("[感叹号]", imkit_emoji_gantanhao);
        putClassicEmotionMap("[!]", imkit_emoji_gantanhao);
        int imkit_emoji_woshou = R.drawable.imkit_emoji_woshou;
        putClassicEmotionMap("[握手]", imkit_emoji_woshou);
        putClassicEmotionMap("[ShakeHands]", imkit_emoji_woshou);
        int imkit_emoji_dadianhua = R.drawable.imkit_emoji_dadianhua;
        putClassicEmotionMap("[打电话]", imkit_emoji_dadianhua);
        putClassicEmotionMap("[Call]", imkit_emoji_dadianhua);
        int imkit_emoji_jiandaoshou = R.drawable.imkit_emoji_jiandaoshou;
        putClassicEmotionMap("[剪刀手]", imkit_emoji_jiandaoshou);
        putClassicEmotionMap("[Victory]", imkit_emoji_jiandaoshou);
        int imkit_emoji_paishou = R.drawable.imkit_emoji_paishou;
        putClassicEmotionMap("[拍手]", imkit_emoji_paishou);
        putClassicEmotionMap("[Clapping]", imkit_emoji_paishou);
        // Last pair put. After this call the map holds both tags for each drawable registered
        // above, and getEmotionRes no longer sees an empty map.
        int imkit_emoji_bixin = R.drawable.imkit_emoji_bixin;
        putClassicEmotionMap("[比心]", imkit_emoji_bixin);
        putClassicEmotionMap("[Heart]", imkit_emoji_bixin);
    }

    /**
     * Cover image for one emotion in a pack. With emotion "a" and key "k" the result is
     * emotionPath + "k/a_cover.png".
     */
    public static String getEmotionCoverPath(String emotion, String key) {
        // Relies on getEmotionFolder ending in a separator, so the name is appended without
        // another one.
        return getEmotionFolder(key) + emotion + "_cover.png";
    }

    /**
     * A null key is concatenated as the text "null", giving a folder named that way rather than an
     * exception.
     */
    public static String getEmotionFolder(String key) {
        // Shared by the cover, GIF and zip paths, so changing the layout here moves all three
        // together.
        return emotionPath + key + File.separator;
    }

    /**
     * Animated file for one emotion. With emotion "a" and key "k" this yields emotionPath +
     * "k/a.gif", next to its cover "a_cover.png".
     */
    public static String getEmotionPath(String emotion, String key) {

        return getEmotionFolder(key) + emotion + ".gif";
    }

    /**
     * Resolves a full bracketed tag to a drawable id and returns 0 when the tag is unknown.
     * Callers treat only values above 0 as a hit. For example "[Grin]" returns im_emoji_grin,
     * while "[grin]" or "Grin" without brackets returns 0.
     */
    public static int getEmotionRes(String emotion) {
        // A local alias of the static map. fillClassicEmotionMap fills that same object, so the
        // lookup below sees the new entries.
        HashMap<String, Integer> emotionMapNew = classicEmotionMapNew;
        // Lazy fill: the first call pays for registering every tag, and later calls skip straight
        // to the lookup.
        if (emotionMapNew.size() == 0) {
            fillClassicEmotionMap();
        }
        // HashMap.get returns null both for absent keys and for a null argument, so a null tag
        // also ends in the 0 branch.
        Integer id = emotionMapNew.get(emotion);
        // 0 is used as "not found" so the return type can stay a primitive int. It is never a
        // valid drawable id here, because wrapTextEmoji only accepts values above 0.
        if (id == null) {
            return 0;
        }
        return id;
    }

    /**
     * The zip lives inside the folder it unpacks into. For key "k" that is emotionPath +
     * "k/k.zip", so unpacking keeps the zip where needLoadAll looks for it.
     */
    public static String getEmotionZipPath(String key) {
        return getEmotionFolder(key) + key + ".zip";
    }

    /**
     * True when the pack's zip is absent at getEmotionZipPath(key). Unzipping does not remove the
     * zip, so after a successful unZipEmotion this stays false until deleteZipEmotion runs.
     */
    public static boolean needLoadAll(String key) {
        // Only the zip's presence is checked. Unpacked GIFs or covers alone do not make this
        // return false.
        return !new File(getEmotionZipPath(key)).exists();
    }

    /**
     * Single write point for the tag map, used only while filling it.
     */
    private static void putClassicEmotionMap(String emotion, int id) {
        // A repeated key would replace the earlier id, so the last put for a tag wins.
        classicEmotionMapNew.put(emotion, id);
    }

    //Zip
    public static void unZipEmotion(final String key, final ResultCallBack callBack) {
        // Unpacks the pack's own zip, emotionPath/<key>/<key>.zip, into emotionPath/<key>/. The
        // work runs on a background thread and the outcome is posted to the UI thread. The call
        // returns before any file is written, so callers must wait for the callback before reading
        // the GIFs.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Starts as SUCCESS and changes only in the catch below. An unzip that throws
                // nothing therefore reports success.
                ResultCallBack.StatusCode result = ResultCallBack.StatusCode.SUCCESS;
                // Source zip, derived from the key with the same rule needLoadAll checks.
                File zipFilePath = new File(getEmotionZipPath(key));
                // Destination folder, which is also the folder holding the zip itself.
                File folder = new File(getEmotionFolder(key));
                try {
                    // How entries are written and whether existing files are replaced is left to
                    // FileUtil.unZipFile.
                    FileUtil.unZipFile(zipFilePath, folder);
                } catch (IOException e) {
                    // Only an IOException becomes FAILED. Any other exception leaves the runnable
                    // before a callback is posted.
                    result = ResultCallBack.StatusCode.FAILED;
                    // The stack trace is printed, but the callback receives only the status code.
                    e.printStackTrace();
                }
                // The anonymous Runnable below can capture only effectively final locals, and
                // result is reassigned in the catch, so a final copy is made.
                final ResultCallBack.StatusCode finalResult = result;
                // The result is delivered on the UI thread, so callbacks may touch views directly.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the unzip still happens, just without a
                        // notification.
                        if (callBack != null) {
                            // Both extra arguments are always null here, so callers get nothing
                            // beyond the status.
                            callBack.onResult(finalResult, null, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns a spannable copy of the text with an image span over each recognised tag. For
     * "hi[Grin]" the span covers 2..8 and the characters stay in the text. Unknown tags such as
     * "[foo]" are left as plain text. Empty or null input comes back as the same object. Any other
     * input comes back as a new SpannableStringBuilder even when no tag matched.
     */
    public static CharSequence wrapTextEmoji(Context context, CharSequence text) {
        // TextUtils.isEmpty is true for null and for length 0, so both skip the scan.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The regex runs on the plain String, while spans go onto the builder. Both have the same
        // length, so match offsets can be used as span offsets unchanged.
        String textStr = text.toString();
        // Built from the original CharSequence, so spans already on a Spanned input are carried
        // into the copy.
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(text);
        // One matcher over the whole text. Each find resumes after the previous match, so tags
        // never overlap.
        Matcher matcher = emojiPattern.matcher(textStr);
        String emojiInfo;
        // Loops until no further bracketed run exists. A text with n tags gives n iterations, each
        // doing one map lookup.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            L.d("start:" + start + ",end:" + end);
            // The matched substring includes both brackets, which is the key format the tag map
            // uses.
            emojiInfo = textStr.substring(start, end);
            L.d("emojiInfo:" + emojiInfo);
            // The first call here may fill the whole tag map, so the first wrapped message pays
            // that cost.
            int emotionRes = getEmotionRes(emojiInfo);
            L.d("emotionRes:" + emotionRes);
            // Only ids above 0 get a span. Runs like "[]" or "[foo]" stay visible as literal text.
            if (emotionRes > 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE means text typed at either edge of the tag is not
                // pulled into the image span.
                spannableStr
                        .setSpan(ChatEmojiSpan.get(context, emotionRes), start,
                                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Returned even if no span was set, so callers always get a new builder for non-empty
        // input.
        return spannableStr;
    }

    /**
     * Same flow as the key-only overload, but the zip is read from a caller-given path. It still
     * unpacks into emotionPath/<key>/. The zip is not moved there, so needLoadAll(key) depends on
     * whether a zip also exists at getEmotionZipPath(key), not on this path.
     */
    public static void unZipEmotion(final String zipFilePath, final String key, final ResultCallBack callBack) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Defaults to SUCCESS; only the catch below changes it.
                ResultCallBack.StatusCode result = ResultCallBack.StatusCode.SUCCESS;
                // The caller's path is used as given. A missing or unreadable file surfaces
                // through unZipFile, as an IOException or otherwise.
                File zipFile = new File(zipFilePath);
                // Destination is the key's pack folder, the same one getEmotionPath and
                // getEmotionCoverPath read from.
                File folder = new File(getEmotionFolder(key));
                try {
                    // Extraction details, including handling of existing files, belong to
                    // FileUtil.unZipFile.
                    FileUtil.unZipFile(zipFile, folder);
                } catch (IOException e) {
                    // Only an IOException maps to FAILED. Other exceptions leave the runnable
                    // before the UI-thread post.
                    result = ResultCallBack.StatusCode.FAILED;
                    e.printStackTrace();
                }
                // A final copy is needed, since result is reassigned and the inner Runnable may
                // capture only effectively final locals.
                final ResultCallBack.StatusCode finalResult = result;
                // The callback runs on the UI thread, matching the other overload, so handlers can
                // update views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may be null, in which case the unzip runs silently.
                        if (callBack != null) {
                            callBack.onResult(finalResult, null, null);
                        }
                    }
                });
            }
        });
    }
}
