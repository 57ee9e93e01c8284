/*
 * Holds app-wide static lists of sticker image resource ids in six series, plus a selection built
 * by checking chosen ids against a master entry list. loadDefaults refills the series lists from
 * scratch, and buildSelection turns chosen ids into StickerItem objects flagged by whether each id
 * appears in entries. All state is static and unsynchronized, so every caller in the process
 * shares it and can overwrite it. The series lists stay empty until loadDefaults runs, and
 * buildSelection flags nothing while entries is empty.
 */
package unnamed;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.util.ArrayList;

public class ThumbnailCatalog {

    /**
     * Master list that buildSelection only reads; when it is empty, every selected item comes out
     * unmatched.
     */
    public static ArrayList<StickerItem> entries = new ArrayList<StickerItem>();
    /**
     * Each series list holds mipmap resource ids in display order. loadDefaults swaps in new list
     * objects, so callers should re-read these fields after it runs rather than keep old
     * references.
     */
    public static ArrayList<Integer> aSeriesIds = new ArrayList<Integer>();
    public static ArrayList<Integer> rSeriesIds = new ArrayList<Integer>();
    public static ArrayList<Integer> eSeriesIds = new ArrayList<Integer>();
    public static ArrayList<Integer> bSeriesIds = new ArrayList<Integer>();
    public static ArrayList<Integer> helloSeriesIds = new ArrayList<Integer>();
    public static ArrayList<Integer> s2SeriesIds = new ArrayList<Integer>();

    /**
     * Rebuilt by buildSelection; its order and length follow the ids passed in, duplicates
     * included.
     */
    public static ArrayList<StickerItem> selectedEntries = new ArrayList<StickerItem>();
    /**
     * Scratch flag for buildSelection. It is public and static, so it is shared across callers,
     * and it is reset to false after each id.
     */
    public static boolean matched;

    /**
     * Repeated calls give the same contents, since each run starts from empty lists rather than
     * appending to earlier results.
     */
    public static void loadDefaults() {

        // Clearing first also empties the old list objects, so code still holding them sees empty
        // lists rather than stale ids. Clearing selectedEntries here also drops the current
        // selection.
        aSeriesIds.clear();
        rSeriesIds.clear();
        eSeriesIds.clear();
        bSeriesIds.clear();
        helloSeriesIds.clear();
        s2SeriesIds.clear();
        selectedEntries.clear();

        // New lists are then assigned, so the ids added below go into objects that holders of the
        // old references never see.
        aSeriesIds = new ArrayList<Integer>();
        rSeriesIds = new ArrayList<Integer>();
        eSeriesIds = new ArrayList<Integer>();
        bSeriesIds = new ArrayList<Integer>();
        helloSeriesIds = new ArrayList<Integer>();
        s2SeriesIds = new ArrayList<Integer>();
        selectedEntries = new ArrayList<StickerItem>();

        // The a series gets thirty ids, where index i holds the image numbered i+1; for example,
        // index 0 is a1 and index 29 is a30.
        aSeriesIds.add(R.mipmap.a1);
        aSeriesIds.add(R.mipmap.a2);
        aSeriesIds.add(R.mipmap.a3);
        aSeriesIds.add(R.mipmap.a4);
        aSeriesIds.add(R.mipmap.a5);
        aSeriesIds.add(R.mipmap.a6);
        aSeriesIds.add(R.mipmap.a7);
        aSeriesIds.add(R.mipmap.a8);
        aSeriesIds.add(R.mipmap.a9);
        aSeriesIds.add(R.mipmap.a10);
        aSeriesIds.add(R.mipmap.a11);
        aSeriesIds.add(R.mipmap.a12);
        aSeriesIds.add(R.mipmap.a13);
        aSeriesIds.add(R.mipmap.a14);
        aSeriesIds.add(R.mipmap.a15);
        aSeriesIds.add(R.mipmap.a16);
        aSeriesIds.add(R.mipmap.a17);
        aSeriesIds.add(R.mipmap.a18);
        aSeriesIds.add(R.mipmap.a19);
        aSeriesIds.add(R.mipmap.a20);
        aSeriesIds.add(R.mipmap.a21);
        aSeriesIds.add(R.mipmap.a22);
        aSeriesIds.add(R.mipmap.a23);
        aSeriesIds.add(R.mipmap.a24);
        aSeriesIds.add(R.mipmap.a25);
        aSeriesIds.add(R.mipmap.a26);
        aSeriesIds.add(R.mipmap.a27);
        aSeriesIds.add(R.mipmap.a28);
        aSeriesIds.add(R.mipmap.a29);
        aSeriesIds.add(R.mipmap.a30);




        // The r series also gets thirty entries, in the same index order.
        rSeriesIds.add(R.mipmap.r1);
        rSeriesIds.add(R.mipmap.r2);
        rSeriesIds.add(R.mipmap.r3);
        rSeriesIds.add(R.mipmap.r4);
        rSeriesIds.add(R.mipmap.r5);
        rSeriesIds.add(R.mipmap.r6);
        rSeriesIds.add(R.mipmap.r7);
        rSeriesIds.add(R.mipmap.r8);
        rSeriesIds.add(R.mipmap.r9);
        rSeriesIds.add(R.mipmap.r10);
        rSeriesIds.add(R.mipmap.r11);
        rSeriesIds.add(R.mipmap.r12);
        rSeriesIds.add(R.mipmap.r13);
        rSeriesIds.add(R.mipmap.r14);
        rSeriesIds.add(R.mipmap.r15);
        rSeriesIds.add(R.mipmap.r16);
        rSeriesIds.add(R.mipmap.r17);
        rSeriesIds.add(R.mipmap.r18);
        rSeriesIds.add(R.mipmap.r19);
        rSeriesIds.add(R.mipmap.r20);
        rSeriesIds.add(R.mipmap.r21);
        rSeriesIds.add(R.mipmap.r22);
        rSeriesIds.add(R.mipmap.r23);
        rSeriesIds.add(R.mipmap.r24);
        rSeriesIds.add(R.mipmap.r25);
        rSeriesIds.add(R.mipmap.a26);
        rSeriesIds.add(R.mipmap.a27);
        rSeriesIds.add(R.mipmap.a28);
        rSeriesIds.add(R.mipmap.a29);
        rSeriesIds.add(R.mipmap.a30);

        // The e series gets twenty-eight ids, so its valid indexes run from 0 to 27.
        eSeriesIds.add(R.mipmap.e1);
        eSeriesIds.add(R.mipmap.e2);
        eSeriesIds.add(R.mipmap.e3);
        eSeriesIds.add(R.mipmap.e4);
        eSeriesIds.add(R.mipmap.e5);
        eSeriesIds.add(R.mipmap.e6);
        eSeriesIds.add(R.mipmap.e7);
        eSeriesIds.add(R.mipmap.e8);
        eSeriesIds.add(R.mipmap.e9);
        eSeriesIds.add(R.mipmap.e10);
        eSeriesIds.add(R.mipmap.e11);
        eSeriesIds.add(R.mipmap.e12);
        eSeriesIds.add(R.mipmap.e13);
        eSeriesIds.add(R.mipmap.e14);
        eSeriesIds.add(R.mipmap.e15);
        eSeriesIds.add(R.mipmap.e16);
        eSeriesIds.add(R.mipmap.e17);
        eSeriesIds.add(R.mipmap.e18);
        eSeriesIds.add(R.mipmap.e19);
        eSeriesIds.add(R.mipmap.e20);
        eSeriesIds.add(R.mipmap.e21);
        eSeriesIds.add(R.mipmap.e22);
        eSeriesIds.add(R.mipmap.e23);
        eSeriesIds.add(R.mipmap.e24);
        eSeriesIds.add(R.mipmap.e25);
        eSeriesIds.add(R.mipmap.e26);
        eSeriesIds.add(R.mipmap.e27);
        eSeriesIds.add(R.mipmap.e28);

        // The b series is the largest, with fifty ids at indexes 0 to 49.
        bSeriesIds.add(R.mipmap.b1);
        bSeriesIds.add(R.mipmap.b2);
        bSeriesIds.add(R.mipmap.b3);
        bSeriesIds.add(R.mipmap.b4);
        bSeriesIds.add(R.mipmap.b5);
        bSeriesIds.add(R.mipmap.b6);
        bSeriesIds.add(R.mipmap.b7);
        bSeriesIds.add(R.mipmap.b8);
        bSeriesIds.add(R.mipmap.b9);
        bSeriesIds.add(R.mipmap.b10);
        bSeriesIds.add(R.mipmap.b11);
        bSeriesIds.add(R.mipmap.b12);
        bSeriesIds.add(R.mipmap.b13);
        bSeriesIds.add(R.mipmap.b14);
        bSeriesIds.add(R.mipmap.b15);
        bSeriesIds.add(R.mipmap.b16);
        bSeriesIds.add(R.mipmap.b17);
        bSeriesIds.add(R.mipmap.b18);
        bSeriesIds.add(R.mipmap.b19);
        bSeriesIds.add(R.mipmap.b20);
        bSeriesIds.add(R.mipmap.b21);
        bSeriesIds.add(R.mipmap.b22);
        bSeriesIds.add(R.mipmap.b23);
        bSeriesIds.add(R.mipmap.b24);
        bSeriesIds.add(R.mipmap.b25);
        bSeriesIds.add(R.mipmap.b26);
        bSeriesIds.add(R.mipmap.b27);
        bSeriesIds.add(R.mipmap.b28);
        bSeriesIds.add(R.mipmap.b29);
        bSeriesIds.add(R.mipmap.b30);
        bSeriesIds.add(R.mipmap.b31);
        bSeriesIds.add(R.mipmap.b32);
        bSeriesIds.add(R.mipmap.b33);
        bSeriesIds.add(R.mipmap.b34);
        bSeriesIds.add(R.mipmap.b35);
        bSeriesIds.add(R.mipmap.b36);
        bSeriesIds.add(R.mipmap.b37);
        bSeriesIds.add(R.mipmap.b38);
        bSeriesIds.add(R.mipmap.b39);
        bSeriesIds.add(R.mipmap.b40);
        bSeriesIds.add(R.mipmap.b41);
        bSeriesIds.add(R.mipmap.b42);
        bSeriesIds.add(R.mipmap.b43);
        bSeriesIds.add(R.mipmap.b44);
        bSeriesIds.add(R.mipmap.b45);
        bSeriesIds.add(R.mipmap.b46);
        bSeriesIds.add(R.mipmap.b47);
        bSeriesIds.add(R.mipmap.b48);
        bSeriesIds.add(R.mipmap.b49);
        bSeriesIds.add(R.mipmap.b50);

        // Twenty hello ids follow the same order, with index 0 being hello_1.
        helloSeriesIds.add(R.mipmap.hello_1);
        helloSeriesIds.add(R.mipmap.hello_2);
        helloSeriesIds.add(R.mipmap.hello_3);
        helloSeriesIds.add(R.mipmap.hello_4);
        helloSeriesIds.add(R.mipmap.hello_5);
        helloSeriesIds.add(R.mipmap.hello_6);
        helloSeriesIds.add(R.mipmap.hello_7);
        helloSeriesIds.add(R.mipmap.hello_8);
        helloSeriesIds.add(R.mipmap.hello_9);
        helloSeriesIds.add(R.mipmap.hello_10);
        helloSeriesIds.add(R.mipmap.hello_11);
        helloSeriesIds.add(R.mipmap.hello_12);
        helloSeriesIds.add(R.mipmap.hello_13);
        helloSeriesIds.add(R.mipmap.hello_14);
        helloSeriesIds.add(R.mipmap.hello_15);
        helloSeriesIds.add(R.mipmap.hello_16);
        helloSeriesIds.add(R.mipmap.hello_17);
        helloSeriesIds.add(R.mipmap.hello_18);
        helloSeriesIds.add(R.mipmap.hello_19);
        helloSeriesIds.add(R.mipmap.hello_20);


        // Twenty-five s2 ids close the run, with index 24 being s2_25; selectedEntries stays empty
        // after loadDefaults.
        s2SeriesIds.add(R.mipmap.s2_1);
        s2SeriesIds.add(R.mipmap.s2_2);
        s2SeriesIds.add(R.mipmap.s2_3);
        s2SeriesIds.add(R.mipmap.s2_4);
        s2SeriesIds.add(R.mipmap.s2_5);
        s2SeriesIds.add(R.mipmap.s2_6);
        s2SeriesIds.add(R.mipmap.s2_7);
        s2SeriesIds.add(R.mipmap.s2_8);
        s2SeriesIds.add(R.mipmap.s2_9);
        s2SeriesIds.add(R.mipmap.s2_10);
        s2SeriesIds.add(R.mipmap.s2_11);
        s2SeriesIds.add(R.mipmap.s2_12);
        s2SeriesIds.add(R.mipmap.s2_13);
        s2SeriesIds.add(R.mipmap.s2_14);
        s2SeriesIds.add(R.mipmap.s2_15);
        s2SeriesIds.add(R.mipmap.s2_16);
        s2SeriesIds.add(R.mipmap.s2_17);
        s2SeriesIds.add(R.mipmap.s2_18);
        s2SeriesIds.add(R.mipmap.s2_19);
        s2SeriesIds.add(R.mipmap.s2_20);
        s2SeriesIds.add(R.mipmap.s2_21);
        s2SeriesIds.add(R.mipmap.s2_22);
        s2SeriesIds.add(R.mipmap.s2_23);
        s2SeriesIds.add(R.mipmap.s2_24);
        s2SeriesIds.add(R.mipmap.s2_25);
    }

    /**
     * For each chosen id, scans all of entries and records whether any entry's image id equals it,
     * so the cost grows with the selected count times the entry count. For example, with entries
     * holding ids for a1 and b2 and selectedIds of a1 and e5, the result is a1 flagged true and e5
     * flagged false.
     */
    public static void buildSelection(ArrayList<Integer> selectedIds) {
        // Clears in place, so existing references to the list see the rebuilt contents; an empty
        // input leaves it empty.
        selectedEntries.clear();

        for (int i = 0; i < selectedIds.size(); i++) {

            // The scan does not stop at the first match; later matches only set the flag again.
            for (int j = 0; j < entries.size(); j++) {

                StickerItem entry = entries.get(j);
                // Integer.equals compares values but returns false for a non-Integer argument, so
                // getImageId must yield an int or an Integer for a match.
                if (selectedIds.get(i).equals(entry.getImageId()))
                    matched = true;
            }

            // Every selected id produces one item, matched or not, so duplicate ids produce
            // duplicate items.
            selectedEntries.add(new StickerItem(selectedIds.get(i), matched));
            // Resetting here keeps one id's match from carrying over to the next id.
            matched = false;
        }

    }
}
