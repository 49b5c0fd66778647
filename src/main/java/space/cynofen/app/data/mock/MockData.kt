/*
 * Builds an in-memory catalogue of specialties, cities and practitioners with their consultation
 * types, all labelled through LocalizedText in Hebrew, French and English. Each practitioner entry
 * reuses the specialty and city values declared above it and gets its consultation list from a
 * helper fed a two-digit number, which keeps consultation ids distinct across practitioners. Ids
 * come from pbId, which forces a seed to exactly 15 lowercase alphanumeric characters:
 * "prac04yosefmizrahi" (19 chars) is cut to "prac04yosefmizr", while "prac12lioredri" (14) gains
 * one trailing '0'. Lookups by id scan the practitioner list front to back and return the first
 * match or null.
 */
package space.cynofen.app.data.mock

/** 15-character id derived from [seed]: lowercased, non-alphanumerics stripped, padded with '0'. */
fun pbId(seed: String): String =
    seed.lowercase().replace(Regex("[^a-z0-9]"), "").padEnd(15, '0').take(15)

/**
 * Properties of this object are initialised once, in the order written, so the specialty and city
 * values must stay above practitioners: a property declared further down would still read null
 * while practitioners is being built. The motif helpers are functions, so where they sit in the
 * object does not matter.
 */
object MockData {

    // ── Specialties ───────────────────────────────────────────────────────────
    val dentistry = MockSpecialty("dentist", LocalizedText("רפואת שיניים", "Dentaire", "Dentistry"))
    val physio = MockSpecialty("physiotherapist", LocalizedText("פיזיותרפיה", "Physiothérapie", "Physiotherapy"))
    val psychology = MockSpecialty("psychologist", LocalizedText("פסיכולוגיה", "Psychologie", "Psychology"))

    // Holds the very instances the practitioners reference, so a specialty taken from this list is
    // the same object found in a practitioner's specialty field.
    val specialties: List<MockSpecialty> = listOf(dentistry, physio, psychology)

    // ── Cities ────────────────────────────────────────────────────────────────
    val telAviv = MockCity("tel-aviv", LocalizedText("תל אביב־יפו", "Tel Aviv-Jaffa", "Tel Aviv-Jaffa"))
    val jerusalem = MockCity("jerusalem", LocalizedText("ירושלים", "Jérusalem", "Jerusalem"))
    val haifa = MockCity("haifa", LocalizedText("חיפה", "Haïfa", "Haifa"))
    val ramatGan = MockCity("ramat-gan", LocalizedText("רמת גן", "Ramat Gan", "Ramat Gan"))
    val herzliya = MockCity("herzliya", LocalizedText("הרצליה", "Herzliya", "Herzliya"))
    // The French and English labels use a typographic apostrophe (’), not an ASCII one, so exact
    // text matches against typed input will differ.
    val raanana = MockCity("raanana", LocalizedText("רעננה", "Ra’anana", "Ra’anana"))
    val netanya = MockCity("netanya", LocalizedText("נתניה", "Netanya", "Netanya"))
    val beerSheva = MockCity("beer-sheva", LocalizedText("באר שבע", "Beer Sheva", "Beer Sheva"))

    // Every city here is used by at least one practitioner below; Tel Aviv is used three times,
    // once per specialty.
    val cities: List<MockCity> = listOf(telAviv, jerusalem, haifa, ramatGan, herzliya, raanana, netanya, beerSheva)

    // ── Practitioners ─────────────────────────────────────────────────────────
    val practitioners: List<MockPractitioner> = listOf(
        // ── Dentistry ────────────────────────────────────────────────────────
        MockPractitioner(
            pbId("prac01ruthcohen"),
            LocalizedText("ד״ר רות כהן", "Dr Ruth Cohen", "Dr. Ruth Cohen"),
            dentistry,
            telAviv,
            LocalizedText("רחוב דיזנגוף 128", "128 rue Dizengoff", "128 Dizengoff St."),
            listOf("he", "en", "fr"),
            "practitioners/p01.jpg",
            LocalizedText(
                "רופאת שיניים עם 15 שנות ניסיון ברפואה משמרת ואסתטית. הקליניקה בלב תל אביב, גישה רגועה ומותאמת לחרדת טיפולים.",
                "Chirurgienne-dentiste, 15 ans d’expérience en soins conservateurs et esthétiques. Cabinet au cœur de Tel Aviv, approche douce adaptée aux patients anxieux.",
                "Dentist with 15 years of experience in conservative and aesthetic care. Clinic in central Tel Aviv, calm approach suited to anxious patients.",
            ),
            9,
            dentistMotifs("01"),
        ),
        MockPractitioner(
            pbId("prac02davidlevy"),
            LocalizedText("ד״ר דוד לוי", "Dr David Lévy", "Dr. David Levy"),
            dentistry,
            jerusalem,
            LocalizedText("רחוב יפו 45", "45 rue Jaffa", "45 Jaffa Rd."),
            listOf("he", "fr"),
            "practitioners/p02.jpg",
            LocalizedText(
                "מומחה לשיקום הפה ולטיפולי שורש. בוגר האוניברסיטה העברית, מקבל גם עולים חדשים בצרפתית.",
                "Spécialiste en réhabilitation orale et endodontie. Diplômé de l’Université hébraïque, accueille aussi les nouveaux arrivants en français.",
                "Specialist in oral rehabilitation and root canal treatment. Hebrew University graduate, welcomes newcomers in French.",
            ),
            8,
            dentistMotifs("02"),
        ),
        MockPractitioner(
            pbId("prac03mayabenhaim"),
            LocalizedText("ד״ר מאיה בן־חיים", "Dr Maya Ben-Haim", "Dr. Maya Ben-Haim"),
            dentistry,
            haifa,
            LocalizedText("שדרות מוריה 22", "22 boulevard Moriah", "22 Moriah Blvd."),
            listOf("he", "en", "ru"),
            "practitioners/p03.jpg",
            LocalizedText(
                "רפואת שיניים לכל המשפחה, כולל ילדים. דגש על מניעה והסברה, קליניקה נגישה על הכרמל.",
                "Dentisterie familiale, enfants compris. Priorité à la prévention et à la pédagogie, cabinet accessible sur le Carmel.",
                "Family dentistry, children included. Focus on prevention and education, accessible clinic on the Carmel.",
            ),
            9,
            dentistMotifs("03"),
        ),
        MockPractitioner(
            pbId("prac04yosefmizrahi"),
            LocalizedText("ד״ר יוסף מזרחי", "Dr Yossef Mizrahi", "Dr. Yossef Mizrahi"),
            dentistry,
            beerSheva,
            LocalizedText("רחוב רגר 88", "88 avenue Rager", "88 Rager Ave."),
            listOf("he", "ar", "en"),
            "practitioners/p04.jpg",
            LocalizedText(
                "כירורגיה דנטלית והשתלות. מרפאה מודרנית בבאר שבע, זמינות גבוהה לתורים דחופים.",
                "Chirurgie dentaire et implants. Cabinet moderne à Beer Sheva, forte disponibilité pour les urgences.",
                "Dental surgery and implants. Modern clinic in Beer Sheva, high availability for urgent visits.",
            ),
            10,
            dentistMotifs("04"),
        ),

        // ── Physiotherapy ─────────────────────────────────────────────────────
        MockPractitioner(
            pbId("prac05noafriedman"),
            LocalizedText("נועה פרידמן", "Noa Friedman", "Noa Friedman"),
            physio,
            telAviv,
            LocalizedText("רחוב אבן גבירול 76", "76 rue Ibn Gabirol", "76 Ibn Gabirol St."),
            listOf("he", "en"),
            "practitioners/p05.jpg",
            LocalizedText(
                "פיזיותרפיסטית מוסמכת, התמחות בשיקום ספורט ובכאבי גב. מלווה רצים וחובבי כושר.",
                "Kinésithérapeute diplômée, spécialisée en rééducation sportive et lombalgies. Accompagne coureurs et sportifs amateurs.",
                "Certified physiotherapist specializing in sports rehabilitation and back pain. Works with runners and fitness enthusiasts.",
            ),
            8,
            physioMotifs("05"),
        ),
        MockPractitioner(
            pbId("prac06eitanshapira"),
            LocalizedText("איתן שפירא", "Eitan Shapira", "Eitan Shapira"),
            physio,
            ramatGan,
            LocalizedText("רחוב ביאליק 15", "15 rue Bialik", "15 Bialik St."),
            listOf("he", "ru"),
            "practitioners/p06.jpg",
            LocalizedText(
                "פיזיותרפיה אורתופדית ונוירולוגית. ניסיון של עשור בבתי חולים, כעת בקליניקה פרטית ברמת גן.",
                "Kinésithérapie orthopédique et neurologique. Dix ans d’expérience hospitalière, désormais en cabinet privé à Ramat Gan.",
                "Orthopedic and neurological physiotherapy. A decade of hospital experience, now in private practice in Ramat Gan.",
            ),
            9,
            physioMotifs("06"),
        ),
        MockPractitioner(
            pbId("prac07saraazulay"),
            LocalizedText("שרה אזולאי", "Sarah Azoulay", "Sarah Azoulay"),
            physio,
            netanya,
            LocalizedText("רחוב הרצל 33", "33 rue Herzl", "33 Herzl St."),
            listOf("he", "fr"),
            "practitioners/p07.jpg",
            LocalizedText(
                "טיפול בכאב כרוני ושיקום אחרי ניתוחים. קהילה צרפתית גדולה בנתניה — הטיפולים גם בצרפתית.",
                "Douleur chronique et rééducation post-opératoire. Grande communauté francophone à Netanya — séances aussi en français.",
                "Chronic pain management and post-surgery rehabilitation. Large French-speaking community in Netanya — sessions also in French.",
            ),
            8,
            physioMotifs("07"),
        ),
        MockPractitioner(
            pbId("prac08danielrozen"),
            LocalizedText("דניאל רוזן", "Daniel Rozen", "Daniel Rozen"),
            physio,
            herzliya,
            LocalizedText("רחוב סוקולוב 5", "5 rue Sokolov", "5 Sokolov St."),
            listOf("he", "en"),
            "practitioners/p08.jpg",
            LocalizedText(
                "פיזיותרפיה וסטיבולרית וטיפול בסחרחורות, לצד שיקום אורתופדי כללי. קליניקה בהרצליה פיתוח.",
                "Kinésithérapie vestibulaire et vertiges, ainsi que rééducation orthopédique générale. Cabinet à Herzliya Pituah.",
                "Vestibular physiotherapy and dizziness treatment, alongside general orthopedic rehabilitation. Clinic in Herzliya Pituah.",
            ),
            10,
            physioMotifs("08"),
        ),

        // ── Psychology ────────────────────────────────────────────────────────
        MockPractitioner(
            pbId("prac09tamargolan"),
            LocalizedText("ד״ר תמר גולן", "Dr Tamar Golan", "Dr. Tamar Golan"),
            psychology,
            telAviv,
            LocalizedText("רחוב רוטשילד 40", "40 boulevard Rothschild", "40 Rothschild Blvd."),
            listOf("he", "en"),
            "practitioners/p09.jpg",
            LocalizedText(
                "פסיכולוגית קלינית, טיפול קוגניטיבי־התנהגותי (CBT) בחרדה ודיכאון. פגישות גם בזום.",
                "Psychologue clinicienne, thérapie cognitivo-comportementale (TCC) de l’anxiété et de la dépression. Séances aussi en visio.",
                "Clinical psychologist, cognitive behavioral therapy (CBT) for anxiety and depression. Sessions also available online.",
            ),
            9,
            psyMotifs("09"),
        ),
        MockPractitioner(
            pbId("prac10avinissim"),
            LocalizedText("ד״ר אבי ניסים", "Dr Avi Nissim", "Dr. Avi Nissim"),
            psychology,
            jerusalem,
            LocalizedText("רחוב עזה 19", "19 rue Aza", "19 Aza St."),
            listOf("he", "fr", "en"),
            "practitioners/p10.jpg",
            LocalizedText(
                "פסיכולוג קליני, התמחות בטיפול זוגי ומשפחתי. קליניקה שקטה ברחביה, ירושלים.",
                "Psychologue clinicien, spécialisé en thérapie de couple et familiale. Cabinet paisible à Rehavia, Jérusalem.",
                "Clinical psychologist specializing in couples and family therapy. Quiet practice in Rehavia, Jerusalem.",
            ),
            10,
            psyMotifs("10"),
        ),
        MockPractitioner(
            pbId("prac11michalbarak"),
            LocalizedText("מיכל ברק", "Michal Barak", "Michal Barak"),
            psychology,
            raanana,
            LocalizedText("רחוב אחוזה 102", "102 rue Ahuza", "102 Ahuza St."),
            listOf("he", "en", "ru"),
            "practitioners/p11.jpg",
            LocalizedText(
                "פסיכותרפיסטית לילדים ונוער, ליווי הורים. עבודה בשיטות משחקיות מותאמות גיל.",
                "Psychothérapeute pour enfants et adolescents, guidance parentale. Méthodes ludiques adaptées à l’âge.",
                "Child and adolescent psychotherapist, parent guidance. Age-appropriate play-based methods.",
            ),
            8,
            psyMotifs("11"),
        ),
        MockPractitioner(
            pbId("prac12lioredri"),
            LocalizedText("ד״ר ליאור אדרי", "Dr Lior Edri", "Dr. Lior Edri"),
            psychology,
            haifa,
            LocalizedText("רחוב הנשיא 71", "71 avenue Hanassi", "71 Hanassi Ave."),
            listOf("he", "fr", "ar"),
            "practitioners/p12.jpg",
            LocalizedText(
                "פסיכולוג רפואי, ליווי התמודדות עם מחלות כרוניות וכאב. משלב מיינדפולנס בטיפול.",
                "Psychologue médical, accompagnement des maladies chroniques et de la douleur. Intègre la pleine conscience aux séances.",
                "Medical psychologist supporting patients with chronic illness and pain. Integrates mindfulness into treatment.",
            ),
            9,
            psyMotifs("12"),
        ),
    )

    // Builds the three dentistry consultation types for the practitioner numbered pid, putting
    // that number in each seed so identical labels still get distinct ids per practitioner. For
    // pid "01" the seeds "ct01checkup" and "ct01filling" (11 chars) pad to "ct01checkup0000" and
    // "ct01filling0000", and "ct01urgent" (10) to "ct01urgent00000". The two integers are duration
    // in minutes and price, e.g. a 45-minute check-up at 350. Each call creates a new list, so
    // every practitioner holds its own motifs.
    private fun dentistMotifs(pid: String): List<MockMotif> = listOf(
        MockMotif(pbId("ct${pid}checkup"), LocalizedText("בדיקה שגרתית וניקוי", "Contrôle et détartrage", "Check-up & cleaning"), 45, 350),
        MockMotif(pbId("ct${pid}filling"), LocalizedText("סתימה", "Plombage", "Filling"), 30, 400),
        MockMotif(pbId("ct${pid}urgent"), LocalizedText("כאב חריף — תור דחוף", "Douleur aiguë — urgence", "Acute pain — urgent"), 20, 300),
    )

    // Physiotherapy gets two types: pid "05" yields "ct05assess00000" (45 minutes, 320) and
    // "ct05follow00000" (30 minutes, 250). The seed word "follow" is also used by psyMotifs, so
    // the ids stay distinct only because each practitioner is given a different pid; passing the
    // same pid to both helpers would produce two identical ids.
    private fun physioMotifs(pid: String): List<MockMotif> = listOf(
        MockMotif(pbId("ct${pid}assess"), LocalizedText("אבחון ראשוני", "Bilan initial", "Initial assessment"), 45, 320),
        MockMotif(pbId("ct${pid}follow"), LocalizedText("טיפול המשך", "Séance de suivi", "Follow-up session"), 30, 250),
    )

    // Both psychology sessions last 50 minutes and differ only in price, 450 for the first and 400
    // for a follow-up. For pid "09" the seed "ct09first" (9 chars) becomes "ct09first000000".
    // Because motif lookup returns the first practitioner whose list contains the id, and the pid
    // makes that id unique, "ct09first000000" resolves to Dr Tamar Golan paired with this first
    // session.
    private fun psyMotifs(pid: String): List<MockMotif> = listOf(
        MockMotif(pbId("ct${pid}first"), LocalizedText("פגישה ראשונה", "Première séance", "First session"), 50, 450),
        MockMotif(pbId("ct${pid}follow"), LocalizedText("פגישת המשך", "Séance de suivi", "Follow-up session"), 50, 400),
    )

    // ── Helpers ───────────────────────────────────────────────────────────────

    fun practitioner(id: String): MockPractitioner? = practitioners.firstOrNull { it.id == id }

    // First practitioner offering the given consultation type, paired with that motif.
    fun motif(consultationTypeId: String): Pair<MockPractitioner, MockMotif>? = practitioners
        .firstNotNullOfOrNull { p -> p.motifs.find { it.id == consultationTypeId }?.let { p to it } }
}
