package tv.huan.epg;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020014;
    }
    public static final class id {
        public static final int action_settings=0x7f080080;
        public static final int getchannels=0x7f080015;
        public static final int getchannels_by_recommended=0x7f080016;
        public static final int getliveprograms=0x7f080017;
        public static final int getprograms=0x7f080018;
        public static final int getprogramsbychannel=0x7f080019;
        public static final int getprogramsofdatebychannel=0x7f08001a;
        public static final int getprogramsbywiki=0x7f08001b;
        public static final int searchprograms=0x7f08001c;
        public static final int getprogramsbyrecommended=0x7f08001d;
        public static final int getlikechannelsbyuser=0x7f08001f;
        public static final int setlikechannelbyuser=0x7f08001e;
        public static final int getlikewikisbyuser=0x7f080021;
        public static final int setlikewikibyuser=0x7f080020;
        public static final int getlikebywiki=0x7f080022;
        public static final int searchwikis=0x7f080023;
        public static final int getwikiinfo=0x7f080024;
        public static final int orderprogrambyuser=0x7f080025;
        public static final int unorderprogrambyuser=0x7f080026;
        public static final int getprogramordersbyuser=0x7f080027;
        public static final int getmessagesbyuser=0x7f080028;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int getMessagesByUser_name=0x7f060016;
        public static final int getProgramOrdersByUser_name=0x7f060015;
        public static final int unOrderProgramByUser_name=0x7f060014;
        public static final int orderProgramByUser_name=0x7f060013;
        public static final int getWikiInfo_name=0x7f060012;
        public static final int getLikeByWiki_name=0x7f060010;
        public static final int searchWikis_name=0x7f060011;
        public static final int getLikeWikisByUser_name=0x7f06000f;
        public static final int setLikeWikiByUser_name=0x7f06000e;
        public static final int searchPrograms_name=0x7f06000a;
        public static final int getLikeChannelsByUser_name=0x7f06000d;
        public static final int setLikeChannelByUser_name=0x7f06000c;
        public static final int getProgramsByRecommended_name=0x7f06000b;
        public static final int getProgramsByWiki_name=0x7f060009;
        public static final int getProgramsOfDateByChannel_name=0x7f060008;
        public static final int getProgramsByChannel_name=0x7f060007;
        public static final int getPrograms_name=0x7f060006;
        public static final int getliveprograms_name=0x7f060005;
        public static final int getchannels_by_recommended_name=0x7f060004;
        public static final int getchannels_name=0x7f060003;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        /**  Application theme. */
        public static final int AppTheme=0x7f070001;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines. */
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
}
