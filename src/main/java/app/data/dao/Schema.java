package app.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import strings.StringLookup;

/**
 * Column constants, bindEntity and r must all keep the same column order: a property's ordinal is
 * its cursor offset, and its bind index is that ordinal plus one.
 */
public class Schema extends L2.a_2 {
    public static final String tableName = StringLookup.decode(-89204444951457L);
    public static Class propertiesClass = Properties2.class;

    /**
     * Column properties of the Record entity.
     */
    public static class Properties2 {
        public final static L2.g_2 id = new L2.g_2(0, Long.class, StringLookup.decode(-80979582579617L), true, StringLookup.decode(-81009647350689L));
        public final static L2.g_2 longProp1 = new L2.g_2(1, Long.class, StringLookup.decode(-81044007089057L), false, StringLookup.decode(-81099841663905L));
        public final static L2.g_2 longProp2 = new L2.g_2(2, Long.class, StringLookup.decode(-81164266173345L), false, StringLookup.decode(-81202920879009L));
        public final static L2.g_2 booleanProp3 = new L2.g_2(3, boolean.class, StringLookup.decode(-81245870551969L), false, StringLookup.decode(-81280230290337L));
        public final static L2.g_2 stringProp4 = new L2.g_2(4, String.class, StringLookup.decode(-81314590028705L), false, StringLookup.decode(-81336064865185L));
        public final static L2.g_2 dateProp5 = new L2.g_2(5, Date.class, StringLookup.decode(-81357539701665L), false, StringLookup.decode(-81391899440033L));
        public final static L2.g_2 dateProp6 = new L2.g_2(6, Date.class, StringLookup.decode(-81430554145697L), false, StringLookup.decode(-81464913884065L));
        public final static L2.g_2 stringProp7 = new L2.g_2(7, String.class, StringLookup.decode(-81503568589729L), false, StringLookup.decode(-81550813229985L));
        public final static L2.g_2 stringProp8 = new L2.g_2(8, String.class, StringLookup.decode(-81598057870241L), false, StringLookup.decode(-81679662248865L));
        public final static L2.g_2 longProp9 = new L2.g_2(9, Long.class, StringLookup.decode(-81769856562081L), false, StringLookup.decode(-81915885450145L));
        public final static L2.g_2 dateProp10 = new L2.g_2(10, Date.class, StringLookup.decode(-82079094207393L), false, StringLookup.decode(-82156403618721L));
        public final static L2.g_2 stringProp11 = new L2.g_2(11, String.class, StringLookup.decode(-82242302964641L), false, StringLookup.decode(-82276662703009L));
        public final static L2.g_2 stringProp12 = new L2.g_2(12, String.class, StringLookup.decode(-82311022441377L), false, StringLookup.decode(-82366857016225L));
        public final static L2.g_2 stringProp13 = new L2.g_2(13, String.class, StringLookup.decode(-82426986558369L), false, StringLookup.decode(-82452756362145L));
        public final static L2.g_2 integerProp14 = new L2.g_2(14, Integer.class, StringLookup.decode(-82478526165921L), false, StringLookup.decode(-82534360740769L));
        public final static L2.g_2 blobProp15 = new L2.g_2(15, byte[].class, StringLookup.decode(-82598785250209L), false, StringLookup.decode(-82663209759649L));
        public final static L2.g_2 stringProp16 = new L2.g_2(16, String.class, StringLookup.decode(-82736224203681L), false, StringLookup.decode(-82800648713121L));
        public final static L2.g_2 stringProp17 = new L2.g_2(17, String.class, StringLookup.decode(-82873663157153L), false, StringLookup.decode(-82950972568481L));
        public final static L2.g_2 integerProp18 = new L2.g_2(18, Integer.class, StringLookup.decode(-83041166881697L), false, StringLookup.decode(-83079821587361L));
        public final static L2.g_2 integerProp19 = new L2.g_2(19, Integer.class, StringLookup.decode(-83118476293025L), false, StringLookup.decode(-83170015900577L));
        public final static L2.g_2 booleanProp20 = new L2.g_2(20, boolean.class, StringLookup.decode(-83230145442721L), false, StringLookup.decode(-83294569952161L));
        public final static L2.g_2 booleanProp21 = new L2.g_2(21, boolean.class, StringLookup.decode(-83363289428897L), false, StringLookup.decode(-83410534069153L));
        public final static L2.g_2 booleanProp22 = new L2.g_2(22, boolean.class, StringLookup.decode(-83462073676705L), false, StringLookup.decode(-83492138447777L));
        public final static L2.g_2 booleanProp23 = new L2.g_2(23, boolean.class, StringLookup.decode(-83522203218849L), false, StringLookup.decode(-83556562957217L));
        public final static L2.g_2 dateProp24 = new L2.g_2(24, Date.class, StringLookup.decode(-83590922695585L), false, StringLookup.decode(-83642462303137L));
        public final static L2.g_2 dateProp25 = new L2.g_2(25, Date.class, StringLookup.decode(-83698296877985L), false, StringLookup.decode(-83754131452833L));
        public final static L2.g_2 dateProp26 = new L2.g_2(26, Date.class, StringLookup.decode(-83814260994977L), false, StringLookup.decode(-83874390537121L));
        public final static L2.g_2 dateProp27 = new L2.g_2(27, Date.class, StringLookup.decode(-83938815046561L), false, StringLookup.decode(-84003239556001L));
    }

    public Schema(N2.a_2 config, SettingsTable daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists picks which fragment goes between the fixed leading and trailing parts of
        // the statement.
        String constraint = StringLookup.decode(ifNotExists ? -85691161703329L : -85755586212769L);
        db.execSQL(StringLookup.decode(-85759881180065L) + constraint + StringLookup.decode(-85820010722209L));
    }

    /**
     * Returns null both for a null entity and for an entity whose id has not been set yet.
     */
    public Long getEntityKey(Record entity) {
        Long key = null;
        if (entity != null) {
            key = entity.getId();
        }
        return key;
    }

    protected void bindEntity(SQLiteStatement stmt, Record entity) {
        // The statement is reused across entities, so old values must be cleared; otherwise a null
        // field would keep the previous row's value instead of binding NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based, so column ordinal 0 binds at index 1. Null fields are skipped
        // and stay NULL after clearBindings.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long longProp1 = entity.getLongProp1();
        if (longProp1 != null) {
            stmt.bindLong(2, longProp1);
        }

        Long longProp2 = entity.getLongProp2();
        if (longProp2 != null) {
            stmt.bindLong(3, longProp2);
        }
        // Booleans are stored as 1 or 0 and read back as nonzero, so true binds 1 here.
        stmt.bindLong(4, entity.isBooleanProp3() ? 1L : 0L);
        // stringProp4 is bound without a null check, so it must be non-null before binding.
        stmt.bindString(5, entity.getStringProp4());

        java.util.Date dateProp5 = entity.getDateProp5();
        if (dateProp5 != null) {
            // Dates are stored as epoch milliseconds, so a Date of 1500 ms binds 1500 and r
            // rebuilds it with new Date(1500).
            stmt.bindLong(6, dateProp5.getTime());
        }

        java.util.Date dateProp6 = entity.getDateProp6();
        if (dateProp6 != null) {
            stmt.bindLong(7, dateProp6.getTime());
        }

        String stringProp7 = entity.getStringProp7();
        if (stringProp7 != null) {
            stmt.bindString(8, stringProp7);
        }

        String stringProp8 = entity.getStringProp8();
        if (stringProp8 != null) {
            stmt.bindString(9, stringProp8);
        }

        Long longProp9 = entity.getLongProp9();
        if (longProp9 != null) {
            stmt.bindLong(10, longProp9);
        }

        java.util.Date dateProp10 = entity.getDateProp10();
        if (dateProp10 != null) {
            stmt.bindLong(11, dateProp10.getTime());
        }

        String stringProp11 = entity.getStringProp11();
        if (stringProp11 != null) {
            stmt.bindString(12, stringProp11);
        }

        String stringProp12 = entity.getStringProp12();
        if (stringProp12 != null) {
            stmt.bindString(13, stringProp12);
        }

        String stringProp13 = entity.getStringProp13();
        if (stringProp13 != null) {
            stmt.bindString(14, stringProp13);
        }

        Integer integerProp14 = entity.getIntegerProp14();
        if (integerProp14 != null) {
            // Integer values are widened to long for binding and read back with getInt.
            stmt.bindLong(15, integerProp14);
        }

        byte[] blobProp15 = entity.getBlobProp15();
        if (blobProp15 != null) {
            stmt.bindBlob(16, blobProp15);
        }

        String stringProp16 = entity.getStringProp16();
        if (stringProp16 != null) {
            stmt.bindString(17, stringProp16);
        }

        String stringProp17 = entity.getStringProp17();
        if (stringProp17 != null) {
            stmt.bindString(18, stringProp17);
        }

        Integer integerProp18 = entity.getIntegerProp18();
        if (integerProp18 != null) {
            stmt.bindLong(19, integerProp18);
        }

        Integer integerProp19 = entity.getIntegerProp19();
        if (integerProp19 != null) {
            stmt.bindLong(20, integerProp19);
        }
        stmt.bindLong(21, entity.isBooleanProp20() ? 1L : 0L);
        stmt.bindLong(22, entity.isBooleanProp21() ? 1L : 0L);
        stmt.bindLong(23, entity.isBooleanProp22() ? 1L : 0L);
        stmt.bindLong(24, entity.isBooleanProp23() ? 1L : 0L);
        // dateProp24, dateProp25 and dateProp27 are bound without null checks, so they must be set
        // before binding or getTime throws.
        stmt.bindLong(25, entity.getDateProp24().getTime());
        stmt.bindLong(26, entity.getDateProp25().getTime());

        java.util.Date dateProp26 = entity.getDateProp26();
        if (dateProp26 != null) {
            stmt.bindLong(27, dateProp26.getTime());
        }
        stmt.bindLong(28, entity.getDateProp27().getTime());
    }

    @Override
    protected void d(SQLiteStatement stmt, Object entity) {
        // Casts without checking, so anything other than a Record throws ClassCastException.
        bindEntity(stmt, (Record) entity);
    }

    @Override
    public Record r(Cursor cursor, int offset) {
        Record entity = new Record( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // longProp1
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // longProp2
                cursor.getShort(offset + 3) != 0, // booleanProp3
                cursor.getString(offset + 4), // stringProp4
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // dateProp5
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // dateProp6
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stringProp7
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // stringProp8
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // longProp9
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // dateProp10
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // stringProp11
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // stringProp12
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // stringProp13
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // integerProp14
                cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15), // blobProp15
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // stringProp16
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // stringProp17
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // integerProp18
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // integerProp19
                cursor.getShort(offset + 20) != 0, // booleanProp20
                cursor.getShort(offset + 21) != 0, // booleanProp21
                cursor.getShort(offset + 22) != 0, // booleanProp22
                cursor.getShort(offset + 23) != 0, // booleanProp23
                new java.util.Date(cursor.getLong(offset + 24)), // dateProp24
                new java.util.Date(cursor.getLong(offset + 25)), // dateProp25
                cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // dateProp26
                new java.util.Date(cursor.getLong(offset + 27)) // dateProp27
        );
        return entity;
    }

    @Override
    public Long s(Cursor cursor, int offset) {
        // The key is always the entity's first column, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Writes the new row id back into the entity so later updates and key lookups use it, and
     * returns that same id.
     */
    protected Long setKeyAfterInsert(Record entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Object j(Object entity) {
        // Casts without checking, so a non-Record argument throws ClassCastException.
        return getEntityKey((Record) entity);
    }

    @Override
    protected Object v(Object entity, long rowId) {
        // Casts without checking, like j and d.
        return setKeyAfterInsert((Record) entity, rowId);
    }
}
