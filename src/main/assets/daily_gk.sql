-- Database R.string.database_name ("daily_gk"): created by ExternalDbOpenHelper on first open.
-- One statement per ';' at a line end.

CREATE TABLE ainp_language (english_name TEXT, s_image TEXT, lan_image TEXT, c_image TEXT,
  selected INTEGER DEFAULT 0, is_active INTEGER DEFAULT 0, priority INTEGER DEFAULT 0);

CREATE TABLE Category (category_name TEXT, subject TEXT, server_cat_id INTEGER, language TEXT,
  total_questions INTEGER DEFAULT 0, solved_questions INTEGER DEFAULT 0, last_attampt TEXT);

CREATE TABLE cards_category (category_name TEXT, subject TEXT, server_cat_id INTEGER, language TEXT,
  total_questions INTEGER DEFAULT 0, solved_questions INTEGER DEFAULT 0, last_attampt TEXT);

CREATE TABLE ssc_gk (question TEXT, option_a TEXT, option_b TEXT, option_c TEXT, option_d TEXT, ans TEXT,
  description TEXT, tag TEXT, is_read INTEGER DEFAULT 0, exam_name TEXT, language TEXT, server_id INTEGER,
  tag_id INTEGER, favourite INTEGER DEFAULT 0);

CREATE TABLE theory (server_id INTEGER, topic TEXT, subtopic TEXT, description TEXT, source TEXT,
  last_updated TEXT, written_by TEXT, priority INTEGER DEFAULT 0, subject TEXT, language TEXT,
  exam_pri INTEGER DEFAULT 0, topic_pri INTEGER DEFAULT 0, sub_pri INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0);

CREATE TABLE cards (question TEXT, description TEXT, tag TEXT, exam_name TEXT, language TEXT,
  server_id INTEGER, tag_id INTEGER, is_favourite INTEGER DEFAULT 0);

CREATE TABLE detailed_current_affairs_questions (server_id INTEGER, cat_id INTEGER, language TEXT,
  heading TEXT, article TEXT, source TEXT, date TEXT, written_by TEXT, is_read INTEGER DEFAULT 0,
  is_favourite INTEGER DEFAULT 0, my_rating INTEGER DEFAULT 0, server_rating_id INTEGER DEFAULT 0,
  total_rating INTEGER DEFAULT 0, total_votes INTEGER DEFAULT 0, average_rating INTEGER DEFAULT 0);

CREATE TABLE detailed_current_affairs_topics (id INTEGER PRIMARY KEY, topic TEXT,
  total_articles INTEGER DEFAULT 0, read_articles INTEGER DEFAULT 0);

CREATE TABLE imp_news (id INTEGER PRIMARY KEY, server_id INTEGER, news_title TEXT, news_link TEXT,
  language TEXT, date TEXT, article TEXT, is_browser INTEGER DEFAULT 0, news_type TEXT, expiry TEXT,
  no_expiry INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, attampted INTEGER DEFAULT 0);

CREATE TABLE imp_websites (id INTEGER PRIMARY KEY, name TEXT, url TEXT);

CREATE TABLE last_sync (id INTEGER PRIMARY KEY, last_sync TEXT, type TEXT, language TEXT);

CREATE TABLE notification (id INTEGER PRIMARY KEY, type TEXT, name TEXT, value INTEGER DEFAULT 0);

CREATE TABLE daily_time_spent (id INTEGER PRIMARY KEY, time_diffrence INTEGER DEFAULT 0, date TEXT);

-- LanguageSelector lists them "order by priority desc": English first.
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('English', 'lang_english', 'English', 'lang_english_selected', 0, 1, 7);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Hindi', 'lang_hindi', 'हिन्दी', 'lang_hindi_selected', 0, 1, 6);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Marathi', 'lang_marathi', 'मराठी', 'lang_marathi_selected', 0, 1, 5);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Bengali', 'lang_bengali', 'বাংলা', 'lang_bengali_selected', 0, 1, 4);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Kannada', 'lang_kannada', 'ಕನ್ನಡ', 'lang_kannada_selected', 0, 1, 3);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Malayalam', 'lang_malayalam', 'മലയാളം', 'lang_malayalam_selected', 0, 1, 2);
INSERT INTO ainp_language (english_name, s_image, lan_image, c_image, selected, is_active, priority) VALUES ('Tamil', 'lang_tamil', 'தமிழ்', 'lang_tamil_selected', 0, 1, 1);

-- ids as DetailedCurrentAffairsTopicListAdapter picks their icons.
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (1, 'International');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (2, 'India & World');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (3, 'National');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (4, 'States');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (5, 'Conferences');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (6, 'Sports & Games');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (7, 'Economy');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (8, 'Science & Technology');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (9, 'Persons in News');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (10, 'Committees');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (11, 'Important Dates');
INSERT INTO detailed_current_affairs_topics (id, topic) VALUES (12, 'Corporate');

-- The downloaders read "value" by "type"; NotoficationSetting shows "name".
INSERT INTO notification (type, name, value) VALUES ('news', 'News and Jobs', 1);
INSERT INTO notification (type, name, value) VALUES ('daily_ca', 'Daily Current Affairs', 1);
INSERT INTO notification (type, name, value) VALUES ('daily_quiz', 'Daily Quiz', 1);
INSERT INTO notification (type, name, value) VALUES ('detail_ca', 'Detailed Current Affairs', 1);
INSERT INTO notification (type, name, value) VALUES ('new_questions', 'New Questions', 1);
INSERT INTO notification (type, name, value) VALUES ('new_theory', 'New Theory', 1);
INSERT INTO notification (type, name, value) VALUES ('new_cards', 'New Flash Cards', 1);
