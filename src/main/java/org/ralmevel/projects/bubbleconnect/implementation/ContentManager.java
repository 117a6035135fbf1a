package org.ralmevel.projects.bubbleconnect.implementation;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.datatypes.Sound;
import org.ralmevel.projects.bubbleconnect.datatypes.Sprite;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteAnimation;
import org.ralmevel.projects.bubbleconnect.datatypes.SpriteFont;
import org.ralmevel.projects.bubbleconnect.datatypes.Texture2D;
import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationBehavior;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationCompoundDefinition;
import org.ralmevel.projects.bubbleconnect.gameelements.FormationDefinition;
import org.ralmevel.projects.bubbleconnect.gameelements.LevelSettingGenerator;
import org.ralmevel.projects.bubbleconnect.gameelements.ParticleEffectDefintion;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The ContentManager supplies the content, which is needed in the game. It
 * loads every content asset which is used more than once. This can be for
 * example textures, sprites, fonts, sounds and point formations. The content
 * manager supplies access to the content from everywhere in the game via the
 * get* methods.
 *
 */
public class ContentManager {
    /**
     * Save target for the singleton instance
     */
    private static ContentManager m_singleton = null;
    /**
     * This tag is used for debugging.
     */
    public final String TAG = this.getClass().getName();
    /**
     * A hash map of the texture assets used in the game. The texture-id is the
     * key.
     */
    private final HashMap<String, Texture2D> m_TextureList;
    /**
     * A hash map of the sprites used in the game. The sprite-id is the key.
     */
    private final HashMap<String, Sprite> m_SpriteList;
    /**
     * A hash map of the sounds used in the game. The sound-id is the key.
     */
    private final HashMap<String, Sound> m_SoundList;
    /**
     * A hash map of the particle effect definitions used in the game. The
     * particle effect-id is the key.
     */
    private final HashMap<String, ParticleEffectDefintion> m_ParticleEffectDefinitions;
    /**
     * A hash map of the sprite animations used in the game. The animation-id is
     * the key.
     */
    private final HashMap<String, SpriteAnimation> m_AnimationList;
    /**
     * A hash map of all available sprite fonts used in the game.
     */
    private final HashMap<String, SpriteFont> m_SpriteFontList;
    /**
     * A hash map of available formation definitions used in the game.
     * The formation id is the key.
     */
    private final HashMap<String, FormationDefinition> m_FormationDefinitionList;
    /**
     * A sparse array of available point colors and their behavior used in the
     * game.
     */
    private final SparseArray<FormationBehavior> m_PointColorList;
    /**
     * The preset level settings for the game are located within this array.
     */
    private final ArrayList<LevelSettingGenerator> m_LevelSettingList;
    /**
     * The AndroidGame is passed on creation as context to the constructor.
     */
    private AndroidGame m_Context;
    /**
     * This resource handle is used to load the content.
     */
    private Resources m_Resources;
    /**
     * This field contains all loaded sounds. Every sound is represented by an
     * id on a hash map
     */
    private SoundPool m_SoundPool;

    private ContentManager(AndroidGame pContext) {
        m_TextureList = new HashMap<String, Texture2D>();
        m_SpriteList = new HashMap<String, Sprite>();
        m_SoundList = new HashMap<String, Sound>();
        m_ParticleEffectDefinitions = new HashMap<String, ParticleEffectDefintion>();
        m_AnimationList = new HashMap<String, SpriteAnimation>();
        m_SpriteFontList = new HashMap<String, SpriteFont>();
        m_FormationDefinitionList = new HashMap<>();
        m_PointColorList = new SparseArray<>();

        m_Context = pContext;
        m_Resources = m_Context.getResources();
        // Load default sound parameters
        //ToDo: Remove literals
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m_SoundPool = createNewSoundPool();
        } else {
            m_SoundPool = createOldSoundPool();
        }

        // An IOException gives an empty list. Gson parse errors are runtime exceptions and are not
        // caught, so they escape the constructor.
        m_LevelSettingList = loadLevelSettings(pContext);

        //Load the list of available point colors
        //ToDo: Put predefinition of point colors into json files
        m_PointColorList.put(1, new FormationBehavior(Color.rgb(74, 237, 253), 6f, 0.5f, 1));
        m_PointColorList.put(2, new FormationBehavior(Color.rgb(31, 218, 154), 5f, 4f, 1));
        m_PointColorList.put(3, new FormationBehavior(Color.rgb(197, 39, 254), 5f, 8f, 2));
        m_PointColorList.put(4, new FormationBehavior(Color.rgb(87, 255, 90), 4f, 8f, 2));
        m_PointColorList.put(5, new FormationBehavior(Color.rgb(68, 133, 255), 4f, 2f, 3));
        m_PointColorList.put(6, new FormationBehavior(Color.rgb(255, 255, 0), 3f, 1f, 3));
        m_PointColorList.put(7, new FormationBehavior(Color.rgb(254, 150, 1), 3f, 8f, 4));
        m_PointColorList.put(8, new FormationBehavior(Color.rgb(219, 51, 64), 2f, 8f, 5));

        // Load formation definitions
        loadPointFormations();
    }

    //ToDo:Extract to AndroidGamer?
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    protected SoundPool createOldSoundPool() {
        // At most 10 sounds play at the same time on the music stream.
        return new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    private ArrayList<LevelSettingGenerator> loadLevelSettings(AndroidGame pContext) {
        ArrayList<LevelSettingGenerator> settingGeneratorArray;
        try {
            InputStream is = m_Context.getAssets().open("json/LevelSettings.json");
            //convert inputstream into arraylist of levelsettings
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<LevelSettingGenerator>>() {
            }.getType();

            settingGeneratorArray = gson.fromJson(getString(is), type);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            settingGeneratorArray = new ArrayList<LevelSettingGenerator>();
        }
        return settingGeneratorArray;
    }

    /**
     * Returns the behavior and associated colour values according to the given id.
     *
     * @param pColorId The id of the point color to query
     * @return if it was defined: An FormationBehavior value according to the colour given. It contains the colour and its associated behaviour.
     * Otherwise null value will be returned.
     */
    public FormationBehavior getPointColor(int pColorId) {
        return m_PointColorList.get(pColorId);
    }

    /**
     * This returns the internal array itself, so changes made by a caller affect every user.
     */
    public SparseArray<FormationBehavior> getPointColor() {
        return m_PointColorList;
    }

    /**
     * Only the first call uses the context. Later calls return the existing instance and ignore
     * the argument.
     */
    public static ContentManager getInstance(AndroidGame context) {
        if (m_singleton == null)
            m_singleton = new ContentManager(context);
        return m_singleton;
    }

    public static ContentManager getInstance() {
        // This throws until getInstance(AndroidGame) has created the instance.
        if (m_singleton == null)
            throw new NullPointerException();
        return m_singleton;
    }

    /**
     * This methods coordinates the content loading.
     */
    public void loadContent() {
        // The order matters. The particle effect and animation loaders report that sprites must be
        // loaded before them. Loading sprites creates textures, which calls
        // Constants.getWorldScaleX, so setWorldScale must already have been called.
        this.loadSprites();
        this.loadSpriteFonts();
        this.loadParticleEffectDefinitions();
        this.loadAnimations();
        this.loadSounds();
    }

    /**
     * Converts the given input stream to a corresponding String value.
     *
     * @param is Should be a stream with text data
     * @return A string containing the data of the given inputstream
     * @throws IOException Thrown if the stream could not be accessed
     */
    public static String getString(InputStream is) throws IOException {
        // Each byte becomes one char, so the input is treated as single-byte text. A multi-byte
        // UTF-8 character comes out as several chars. The stream is not closed here.
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = is.read()) != -1) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * This method loads the texture with the given name into the texture list.
     *
     * @param name The name of the texture to load. It is represented by the
     *             file name.
     */
    public void loadTexture(String name) {
        if (m_Context == null) {
            Log.e(TAG, "m_Context == null");
        }
        Texture2D image = createTexture(name, Config.ARGB_8888);
        m_TextureList.put(name, image);
    }

    /**
     * Returns the sprite according to the id.
     *
     * @param name The name of the sprite to query.
     * @return The corresponding sprite.
     */
    public Sprite getSprite(String name) {
        Sprite sp = m_SpriteList.get(name);
        if (sp == null) {
            throw new IllegalArgumentException("Sprite '" + name + "' could not be" + " found. Did you instantiate a sprite related object in the game's initialization phase?");
        }
        return sp;
    }

    /**
     * Returns the sprite font according to the id.
     *
     * @param name The name of the spriteFont to query.
     * @return The corresponding sprite font.
     */
    public SpriteFont getSpriteFont(String name) {
        SpriteFont sf = m_SpriteFontList.get(name);
        if (sf == null)
            throw new IllegalArgumentException("SpriteFont '" + name + "' could not be" + " found." + " Did you instantiate a sprite font in the game's initialization phase?");
        return sf;
    }

    /**
     * Plays the given sound with the parameters.
     *
     * @param pSoundID   The ID of the sound to play.
     * @param leftVolume The volume of the left channel on the interval [0;1].
     * @param rightVolume The volume of the right channel on the interval
     *                    [0;1].
     * @param priority    The priority of the sound. This value plays a role in
     *                    sound mixing. Higher number means higher priority.
     * @param loop        Specifies the number of repeats: -1 indicates infinite
     *                    loops. 0 means no loop. 1 means play twice.
     * @param rate        The playback rate. Is clipped on the interval [0.5;2]
     */
    public void playSound(int pSoundID, float leftVolume, float rightVolume,
                          int priority, int loop, float rate) {
        m_SoundPool.play(pSoundID, leftVolume, rightVolume, priority, loop,
                rate);
    }

    /**
     * Returns the particle effect definition associated with the given name.
     *
     * @param name The name of the particle effect.
     * @return The particle effect definition according to the given id.
     */
    public ParticleEffectDefintion getParticleEffect(String name) {
        ParticleEffectDefintion pe = m_ParticleEffectDefinitions.get(name);
        if (pe == null)
            throw new IllegalArgumentException("ParticleEffect '" + name + "'" + " could not be found." + " Did you create a particle effect in the game's initialization" + " phase?");
        return pe;
    }

    /**
     * Returns the sound associated with the given name.
     *
     * @param name The id of the sound to play
     * @return The sound.
     */
    public Sound getSound(String name) {
        Sound s = m_SoundList.get(name);
        if (s == null) {
            throw new IllegalArgumentException("Sound '" + name + "' could not" + " be found." + " Did you create the sound in the game's initialization phase?");
        }
        return s;
    }

    /**
     * Returns the animation with the given name.
     *
     * @param name The name of the animation. The name of the animation is
     *             represented by the id.
     * @return The animation with the given name.
     */
    public SpriteAnimation getAnimation(String name) {
        // This returns a copy so each caller gets its own animation state. An unknown name throws
        // NullPointerException, unlike the other getters, which throw IllegalArgumentException.
        return m_AnimationList.get(name).copy();
    }

    /**
     * This method loads the sprites into the sprite list. Textures referenced
     * by the sprites are loaded on demand.
     */
    private void loadSprites() {
        XmlResourceParser reader = m_Resources.getXml(R.xml.sprites);

        try {
            // The first next() moves past START_DOCUMENT before the loop starts checking tags.
            reader.next();
            int eventType = reader.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (reader.getName().equals("Sprite")) {
                        String id = reader.getAttributeValue(null, "id");

                        String textureName = reader.getAttributeValue(null, "texture");
                        // The bounds default to -1, and only top is tested. When top is given, the
                        // sprite uses the sub-region with width right - left and height bottom -
                        // top. For example, left 10, top 20, right 90, bottom 100 gives an 80x80
                        // region at (10, 20).
                        int top = reader.getAttributeIntValue(null, "top", -1);
                        int left = reader.getAttributeIntValue(null, "left", -1);
                        int bottom = reader.getAttributeIntValue(null, "bottom", -1);
                        int right = reader.getAttributeIntValue(null, "right", -1);
                        int originX = reader.getAttributeIntValue(null, "originX", 0);
                        int originY = reader.getAttributeIntValue(null, "originY", 0);
                        Vector2 spriteOrigin = new Vector2(originX, originY);

                        // The first definition of an id wins, and later duplicates are skipped.
                        // Each texture file is loaded once and shared by every sprite that names
                        // it.
                        if (!m_SpriteList.containsKey(id)) {
                            if (!m_TextureList.containsKey(textureName))
                                loadTexture(textureName);
                            Texture2D image = m_TextureList.get(textureName);
                            if (top != -1)
                                image = new Texture2D(image, left, top, right - left, bottom - top);
                            Sprite sp = new Sprite(image, spriteOrigin);
                            m_SpriteList.put(id, sp);
                        }
                    }
                }
                reader.next();
                eventType = reader.getEventType();
            }
        } catch (XmlPullParserException e) {
            throw new RuntimeException("XmlPullParserException: An error occurred on loading a sprite in" + " line " + e.getLineNumber() + " column " + e.getColumnNumber());
        } catch (IOException e) {
            throw new RuntimeException("IOException: An error occurred on loading:" + e.getLocalizedMessage());
        } finally {
            reader.close();
        }
    }

    private void loadSpriteFonts() {
        XmlResourceParser reader = m_Resources.getXml(R.xml.sprite_fonts);
        try {

            int eventType = reader.next();
            SpriteFont sf = null;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (reader.getName().equals("SpriteFont")) {
                        String id = reader.getAttributeValue(null, "id");
                        String fontName = reader.getAttributeValue(null, "font");
                        int size = reader.getAttributeIntValue(null, "size", 0);
                        String align = reader.getAttributeValue(null, "align");
                        String shiningValue = reader.getAttributeValue(null, "shining");
                        boolean shining = false;
                        if (shiningValue != null)
                            shining = shiningValue.equals("true");


                        if (!m_SpriteFontList.containsKey(id)) {

                            Typeface tf = Typeface.createFromAsset(m_Context.getAssets(), "Fonts/" + fontName + ".ttf");

                            // align must be present. A missing align throws a
                            // NullPointerException, which the catch below turns into a
                            // RuntimeException with the line number.
                            if (align.equals("left")) {
                                sf = new SpriteFont(tf, size, Align.LEFT, shining);
                            } else if (align.equals("center")) {
                                sf = new SpriteFont(tf, size, Align.CENTER, shining);
                            } else if (align.equals("right")) {
                                sf = new SpriteFont(tf, size, Align.RIGHT, shining);
                            }
                            m_SpriteFontList.put(id, sf);
                        }
                    }
                }
                eventType = reader.next();
            }
        } catch (Exception e) {
            // Every exception is wrapped with the parser's current line. The original exception is
            // not attached as the cause.
            throw new RuntimeException("An error occurred on loading a sprite font in line " + reader.getLineNumber() + ".");
        } finally {
            reader.close();
        }
    }

    public void loadParticleEffectDefinitions() {
        XmlResourceParser reader = m_Resources.getXml(R.xml.particle_effects);
        try {
            int eventType = reader.next();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (reader.getName().equals("ParticleEffect")) {
                        String id = reader.getAttributeValue(null, "id");

                        ParticleEffectDefintion pe = ParticleManager.readXMLEntry(reader);
                        // Unlike sprites and sounds, a repeated id replaces the earlier particle
                        // effect definition.
                        m_ParticleEffectDefinitions.put(id, pe);
                    }
                }
                eventType = reader.next();
            }
        } catch (Exception e) {
            throw new RuntimeException("An error occurred on loading a particle effect in line " + reader.getLineNumber() + ".Remember to load sprites before.");
        } finally {
            reader.close();
        }
    }

    private void loadAnimations() {
        XmlResourceParser reader = m_Resources.getXml(R.xml.animations);
        try {
            int eventType = reader.next();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (reader.getName().equals("Animation")) {
                        String id = reader.getAttributeValue(null, "id");

                        SpriteAnimation animation = SpriteAnimation.readXMLEntry(reader);
                        // A repeated id replaces the earlier animation definition.
                        m_AnimationList.put(id, animation);
                    }
                }
                eventType = reader.next();
            }
        } catch (Exception e) {
            throw new RuntimeException("An error occurred on loading an animation definition in line " + reader.getLineNumber() + ".Remember to load sprites before.");
        } finally {
            reader.close();
        }
    }

    private void loadSounds() {
        XmlResourceParser reader = m_Resources.getXml(R.xml.sounds);
        try {
            reader.next();
            int eventType = reader.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (reader.getName().equals("Sound")) {
                        String id = reader.getAttributeValue(null, "id");

                        String filename = reader.getAttributeValue(null, "filename");
                        int volume = reader.getAttributeIntValue(null, "volume", 100);
                        //Hint: volume must be 0 < volume <= 100
                        volume = MathHelper.getValueBounded(volume, 1, 100);

                        if (!m_SoundList.containsKey(id)) {
                            // SoundPool.load works asynchronously, so a sound may not be playable
                            // right after it is loaded. openFd works only for assets stored
                            // uncompressed in the package.
                            AssetFileDescriptor afd = m_Context.getAssets().openFd("Sounds/" + filename);
                            int pool_id = m_SoundPool.load(afd, 1);
                            afd.close();
                            m_SoundList.put(id, new Sound(pool_id, volume));
                        }

                    }
                }
                reader.next();
                eventType = reader.getEventType();
            }
        } catch (Exception e) {
            throw new RuntimeException("An error occurred on loading a sound in line " + reader.getLineNumber());
        } finally {
            reader.close();
        }
    }

    /**
     * This methods loads the available point formations in the context of this game. It also calculates their dimensions which is
     * needed to scale the point size.
     */
    public void loadPointFormations() {
        ArrayList<FormationDefinition> input;
        try {
            InputStream is = m_Context.getAssets().open("json/Formations.json");
            //convert inputstream into arraylist of FormationDefinitions
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<FormationDefinition>>() {
            }.getType();
            input = gson.fromJson(getString(is), type);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            input = new ArrayList<FormationDefinition>();
        }
        ArrayList<FormationCompoundDefinition> inputComp;
        try {
            InputStream is = m_Context.getAssets().open("json/FormationCompound.json");
            //convert inputstream into arraylist of FormationCompoundDefinitions !
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<FormationCompoundDefinition>>() {
            }.getType();
            inputComp = gson.fromJson(getString(is), type);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            inputComp = new ArrayList<FormationCompoundDefinition>();
        }
        // Start calculating formation data
        for (FormationDefinition formationDefinition : input) {
            // calculate origin and dimensions
            formationDefinition.calculateDimensions();
            // load all 90° rotations
            addRotatedFormationDefinitions(formationDefinition);
        }
        // Compound formations are added after the plain ones. On a key collision the compound
        // definition replaces the plain one.
        for (FormationCompoundDefinition formationDefinition : inputComp) {
            // calculate origin and dimensions
            formationDefinition.calculateDimensions();
            // load all 90° rotations
            addRotatedFormationDefinitions(formationDefinition);
        }
    }

    /**
     * This method generates a formation definition including its 90°-rotations for each formation definition.
     * There will be 3 extra data sets created with the id specifier ranging from 1-3. E.g Tetromino-L id will be Tetromino-L0
     *
     * @param pFormationDef The formation definition to add
     */
    private void addRotatedFormationDefinitions(FormationDefinition pFormationDef) {
        // Keys are the id followed by 0 to 3. Suffix 0 is the unrotated definition, and suffix i
        // is rotated left i * 90 degrees. Existing keys are overwritten, so a later formation with
        // the same id replaces an earlier one.
        Map<String, FormationDefinition> map = new ConcurrentHashMap<>();
        // Add given formation
        FormationDefinition formationDef = pFormationDef;
        // Add all four 90° rotations
        for (int i = 0; i < 4; i++) {
            map.put(String.valueOf(formationDef.getId()) + i, formationDef);
            // Generate new formation copy
            formationDef = formationDef.clone();
            formationDef.rotateLeft90Degree();
        }
        this.m_FormationDefinitionList.putAll(map);
    }


    private void addRotatedFormationDefinitions(FormationCompoundDefinition pFormationDef) {
        FormationCompoundDefinition formationDef = pFormationDef;
        // Add all four 90° rotations
        for (int i = 0; i < 4; i++) {
            m_FormationDefinitionList.put(String.valueOf(formationDef.getId()) + i, formationDef);
            // Generate new formation copy
            formationDef = formationDef.clone();
            formationDef.rotateLeft90Degree();
        }

    }

    /**
     * This returns the internal map itself, so changes made by a caller affect every user.
     */
    public HashMap<String, FormationDefinition> getFormationDefinitionList() {
        return m_FormationDefinitionList;
    }

    /**
     * This method loads the bitmap file of the given name as a texture with
     * the given loading configuration.
     *
     * @param fileName The name of the bitmap file to load
     * @param format   The loading configuration
     * @return The texture object that was created.
     */
    public Texture2D createTexture(String fileName,
                                   Config format) {
        Bitmap bitmap;
        // Create bitmap due to loading file
        InputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = format;
        try {
            in = m_Context.getAssets().open("Textures/" + fileName);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode. That case is turned into the
            // same exception as an I/O failure.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't load bitmap from asset '"
                        + fileName + "'");
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '"
                    + fileName + "'");
        } finally {
            // A failure while closing is ignored, because the bitmap has already been decoded at
            // this point.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Resize image to fit screen dimensions
        int width = (int) (bitmap.getWidth() * Constants.getWorldScaleX()), height = (int) (bitmap
                .getHeight() * Constants.getWorldScaleY());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Texture2D texture = new Texture2D(scaled, format, 1f, 1f);
        // At a scale of 1 createScaledBitmap returns the decoded bitmap itself, which must stay.
        if (scaled != bitmap)
            bitmap.recycle();
        return texture;
    }

    public ArrayList<LevelSettingGenerator> getLevelSettingList() {
        return m_LevelSettingList;
    }

    public int getAppVersionCode() {
        // -1 is returned when the package info cannot be found.
        int versionCode = -1;

        try {
            PackageInfo info;
            info = m_Context.getPackageManager().getPackageInfo(m_Context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }
    //TODO: Calculate total amount of circles and squares by looking at dimensions of grid and formation
}
