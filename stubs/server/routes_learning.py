# Stand-in for the backend's learning paths: special-training courses and series, topics and their
# questions, answers, explanations and remarks, comments, likes, collections, question slips.
import json
import time

import core
from core import Response, route, seed, state, user

LEARN = seed.get('learning', {})
COURSES = dict((c['courseId'], c) for c in LEARN.get('courses', []))
SERIES = dict((s['seriesId'], s) for s in LEARN.get('series', []))
TOPICS = dict((t['topicId'], t) for t in LEARN.get('topics', []))

state.topic_views = {}  # topicId -> view count
state.topic_likes = {}  # topicId -> set of UserIds
state.topic_comments = {}  # topicId -> list of comments, oldest first
state.collections = {}  # UserId -> list of {collectionId, fromType, fromId, createdAt}
state.answers = {}  # (topicId, UserId) -> {'AnswerId', 'createdAt', 'details': [ReceiptData dicts]}
state.replies = []  # ReceipRepliesData dicts
state.explains = {}  # topicId -> list of explanations
state.studied = {}  # (UserId, courseId) -> ms of the last visit by a student of the course
state.slips = dict((q['questionId'], dict(q)) for q in LEARN.get('questions', []))
state.appeals = []


def now_ms():
	return int(time.time() * 1000)


def text(msg, status=200):
	return Response(msg, 'text/plain; charset=utf-8', status)


def owner(uid):
	u = user(uid)
	return core.user_json(u) if u else {}


def page_of(items, p, default_size=20):
	page, size = max(p.int('page', 1), 1), max(p.int('size', default_size), 1)
	return items[(page - 1) * size:page * size]


def topic_of_question(qid):
	for t in TOPICS.values():
		for node in t['content']:
			if node.get('questionId') == qid:
				return t, node
	return None, None


def course_of_topic(tid):
	for c in COURSES.values():
		if tid in c['topics']:
			return c
	return None


def studies(uid, cid):
	"""A student studies a course once it is bought (/course/buy) or free; its owner always."""
	c = COURSES.get(cid)
	if c is None:
		return False
	if c['ownerId'] == uid:
		return True
	return cid in getattr(state, 'bought_courses', {}).get(uid, ()) or (c['price'] == 0 and (uid, cid) in state.studied)


def students_of(cid):
	uids = set(u for u, c in state.studied if c == cid)
	for uid, cids in getattr(state, 'bought_courses', {}).items():
		if cid in cids:
			uids.add(uid)
	return sorted(u for u in uids if user(u) and u != COURSES[cid]['ownerId'])


def questions(t):
	return [n for n in t['content'] if n['nodeType'] == 4]


def topic_brief(t):
	return {'topicId': t['topicId'], 'title': t['title'], 'desicription': t.get('desicription', ''),
		'tag': t.get('tag', ''), 'owner': owner(t['ownerId']), 'coverImage': t.get('coverImage', []),
		'viewCount': state.topic_views.get(t['topicId'], 0),
		'commentCount': len(state.topic_comments.get(t['topicId'], [])),
		'answerCount': len([k for k in state.answers if k[0] == t['topicId']])}


def course_item(c):
	return {'courseId': c['courseId'], 'title': c['title'], 'tag': c.get('tag', ''), 'isSeries': 0,
		'price': c['price'], 'studyCount': len(students_of(c['courseId'])), 'subCount': len(c['topics']),
		'owner': owner(c['ownerId']), 'coverImage': c.get('coverImage')}


def series_item(s):
	return {'courseId': s['seriesId'], 'title': s['title'], 'tag': s.get('tag', ''), 'isSeries': 1, 'price': 0,
		'studyCount': len(set(u for cid in s['courseIds'] for u in students_of(cid))),
		'subCount': len(s['courseIds']), 'owner': owner(s['ownerId'])}


def point_ids(text_ids, grade):
	"""The point ids a filter names: ids in a comma list, each with its child points."""
	ids = set()
	for part in text_ids.split(','):
		if part.strip().lstrip('-').isdigit():
			ids.add(int(part))
	for point in LEARN.get('points', {}).get(grade, []):
		if point['PointID'] in ids:
			ids.update(ch['PointID'] for ch in point.get('Child') or [])
	return ids


@route('/Course/GetTabs')
def get_tabs(req):
	return LEARN.get('tabs', [])


@route('/Course/GetPoints')
def get_points(req):
	return LEARN.get('points', {}).get(req.params.str('grade'), [])


@route('/course/square193')
def course_square(req):
	p = req.params
	grade, tab = p.str('grade'), p.int('tabId')
	wanted = point_ids(p.str('pointId'), grade)
	matches = []
	for kind, item in [('s', s) for s in SERIES.values()] + [('c', c) for c in COURSES.values()]:
		if item.get('grade') != grade or (tab and item.get('tabId') != tab):
			continue
		if wanted and not wanted.intersection(item.get('pointIds', [])):
			continue
		matches.append(series_item(item) if kind == 's' else course_item(item))
	return {'count': len(matches), 'items': page_of(matches, p)}


@route('/course/info')
def course_info(req):
	p = req.params
	uid, c = p.int('userId'), COURSES.get(p.str('courseId'))
	if c is None:
		return text('')
	with state.lock:
		if studies(uid, c['courseId']) and uid != c['ownerId']:
			state.studied[(uid, c['courseId'])] = now_ms()
	info = course_item(c)
	info.update({'recommendedPrice': c.get('recommendedPrice', c['price']), 'shelves': 0,
		'topics': [topic_brief(TOPICS[t]) for t in c['topics']]})
	answered = set(k[1] for k in state.answers if course_of_topic(k[0]) is c)
	return {'course_info': info, 'studyIt': 1 if studies(uid, c['courseId']) else 0,
		'isCollect': 1 if collected(uid, 1, c['courseId']) else 0,
		'lastStudyUser': [short_user(u) for u in students_of(c['courseId'])[:10]],
		'lastAnsserUser': [short_user(u) for u in sorted(answered) if user(u)][:10]}


def short_user(uid):
	u = user(uid)
	return {'UserId': uid, 'NickName': u['NickName'], 'Avatar': u['Avatar']}


@route('/course/me')
def course_me(req):
	uid = req.params.int('userId')
	items = [course_item(c) for c in COURSES.values() if c['ownerId'] == uid or studies(uid, c['courseId'])]
	return {'items': page_of(items, req.params)}


@route('/course/myseries')
def course_myseries(req):
	p = req.params
	uid = p.int('TeacherId')
	items = [{'seriesId': s['seriesId'], 'title': s['title'], 'tag': s.get('tag', ''),
		'studyCount': series_item(s)['studyCount'], 'createdAt': s.get('createdAt', 0)}
		for s in SERIES.values() if s['ownerId'] == uid]
	return {'items': page_of(items, p)}


@route('/course/SerieCourse')
def serie_course(req):
	s = SERIES.get(req.params.str('serieID'))
	items = [course_item(COURSES[cid]) for cid in s['courseIds']] if s else []
	return {'items': page_of(items, req.params)}


@route('/course/studyUser')
def course_study_user(req):
	p = req.params
	cid = p.str('courseId')
	if cid not in COURSES:
		return {'items': []}
	items = []
	for uid in students_of(cid):
		u = user(uid)
		items.append({'userId': uid, 'nickName': u['NickName'], 'avatar': u['Avatar'],
			'lastStudyTime': state.studied.get((uid, cid), 0)})
	items.sort(key=lambda i: -i['lastStudyTime'])
	return {'items': page_of(items, p)}


@route('/Topic/AnswerUser')
def topic_answer_user(req):
	p = req.params
	tid = p.str('topicId')
	items = []
	for (t, uid), a in state.answers.items():
		if t == tid and user(uid):
			items.append({'userId': uid, 'nickName': user(uid)['NickName'], 'avatar': user(uid)['Avatar'],
				'createdAt': a['createdAt']})
	items.sort(key=lambda i: -i['createdAt'])
	return {'items': page_of(items, p)}


@route('/topic/info')
def topic_info(req):
	p = req.params
	uid, t = p.int('userId'), TOPICS.get(p.str('topicId'))
	if t is None:
		return text('')
	with state.lock:
		state.topic_views[t['topicId']] = state.topic_views.get(t['topicId'], 0) + 1
		c = course_of_topic(t['topicId'])
		if c and uid != c['ownerId'] and studies(uid, c['courseId']):
			state.studied[(uid, c['courseId'])] = now_ms()
	info = topic_brief(t)
	info['content'] = t['content']
	mine = state.answers.get((t['topicId'], uid))
	return {'topic_info': info, 'myAnswer': mine['details'] if mine else [],
		'isLike': 1 if uid in state.topic_likes.get(t['topicId'], ()) else 0}


@route('/topic/question')
def topic_question(req):
	t, node = topic_of_question(req.params.str('questionId'))
	return node if node else text('')


@route('/topic/comment')
def topic_comment(req):
	p = req.params
	items = list(reversed(state.topic_comments.get(p.str('topicId'), [])))
	return {'items': items[:max(p.int('size', 20), 1)]}


@route('/topic/newcomment')
def topic_newcomment(req):
	p = req.params
	uid, tid, content = p.int('userId'), p.str('topicId'), p.str('content')
	if user(uid) is None or tid not in TOPICS or not content:
		return {'status': 0}
	with state.lock:
		comments = state.topic_comments.setdefault(tid, [])
		comments.append({'commentId': state.next_id('comment'), 'userId': uid, 'nickName': user(uid)['NickName'],
			'avatar': user(uid)['Avatar'], 'content': content, 'createdAt': now_ms()})
	return {'status': 1}


@route('/topic/like')
def topic_like(req):
	p = req.params
	uid, tid = p.int('userId'), p.str('topicId')
	if user(uid) is None or tid not in TOPICS:
		return {'status': 0}
	with state.lock:
		likes = state.topic_likes.setdefault(tid, set())
		if uid in likes:
			likes.discard(uid)
		else:
			likes.add(uid)
		return {'status': 1 if uid in likes else 0, 'count': len(likes)}


def collected(uid, from_type, from_id):
	return any(c['fromType'] == from_type and c['fromId'] == from_id for c in state.collections.get(uid, []))


@route('/collection/collect')
def collection_collect(req):
	"""Collects a course (fromType 1) or topic (2), or takes it out again when already collected."""
	p = req.params
	uid, kind, fid = p.int('userId'), p.int('fromType'), p.str('fromId')
	if user(uid) is None or (kind == 1 and fid not in COURSES) or (kind == 2 and fid not in TOPICS) or kind not in (1, 2):
		return {'status': 0}
	with state.lock:
		mine = state.collections.setdefault(uid, [])
		if collected(uid, kind, fid):
			mine[:] = [c for c in mine if not (c['fromType'] == kind and c['fromId'] == fid)]
			return {'status': 1, 'isCollect': 0}
		mine.append({'collectionId': state.next_id('collection'), 'fromType': kind, 'fromId': fid,
			'createdAt': core.now()})
		return {'status': 1, 'isCollect': 1}


def collect_entity(c):
	if c['fromType'] == 1:
		course = COURSES[c['fromId']]
		item = course_item(course)
		return {'entryId': course['courseId'], 'title': course['title'], 'tag': item['tag'], 'price': course['price'],
			'subCount': item['subCount'], 'viewCount': item['studyCount'], 'commentCount': 0, 'owner': item['owner'],
			'coverImage': [course['coverImage']] if course.get('coverImage') else []}
	t = topic_brief(TOPICS[c['fromId']])
	return {'entryId': t['topicId'], 'title': t['title'], 'tag': t['tag'], 'price': 0, 'subCount': 0,
		'viewCount': t['viewCount'], 'commentCount': t['commentCount'], 'owner': t['owner'],
		'coverImage': t['coverImage']}


@route('/collection/list')
def collection_list(req):
	p = req.params
	mine = list(reversed(state.collections.get(p.int('userId'), [])))
	items = [dict(c, entity=collect_entity(c)) for c in mine]
	return {'items': page_of(items, p)}


@route('/topic/newanswer')
def topic_newanswer(req):
	"""Marks single-choice answers against the key; other answers wait for the teacher (Correct 0).
	A course topic takes answers only from students of the course."""
	p = req.params
	uid, t = p.int('userId'), TOPICS.get(p.str('topicId'))
	if user(uid) is None or t is None:
		return {'status': 2}
	c = course_of_topic(t['topicId'])
	if c and not studies(uid, c['courseId']):
		return {'status': 2}
	try:
		items = json.loads(p.str('content'))['items']
		given = dict(('%s' % i['id'], i) for i in items)
	except (ValueError, KeyError, TypeError):
		return {'status': -3}
	keys = dict((n['questionId'], n) for n in questions(t))
	if not given or any(qid not in keys for qid in given):
		return {'status': -3}
	with state.lock:
		answer_id = '%d' % state.next_id('answer')
		details = []
		for qid, node in keys.items():
			if qid not in given:
				continue
			ans = given[qid].get('answer') or {}
			correct = 1 if node['questionType'] == '1' and ans.get('option') == node.get('answer') else 0
			details.append({'AnswerDetailId': '%d' % state.next_id('answerDetail'), 'AnswerId': answer_id,
				'QuestionId': qid, 'QuestionType': int(node['questionType']), 'StuUserId': uid,
				'StuAnswer': json.dumps(ans, ensure_ascii=False), 'Correct': correct, 'IsReply': False})
		state.answers[(t['topicId'], uid)] = {'AnswerId': answer_id, 'createdAt': now_ms(), 'details': details}
	return {'status': 1}


@route('/topic/answer')
def topic_answer(req):
	p = req.params
	tid, sid = p.str('topicId'), p.int('studentId')
	a = state.answers.get((tid, sid))
	return {'answerDetails': a['details'] if a else [],
		'replies': [r for r in state.replies if r['TopicId'] == tid and r['StuUserId'] == sid],
		'explains': state.explains.get(tid, [])}


def find_detail(detail_id):
	for a in state.answers.values():
		for d in a['details']:
			if d['AnswerDetailId'] == detail_id:
				return d
	return None


@route('/topic/TickOrCross')
def tick_or_cross(req):
	p = req.params
	with state.lock:
		d = find_detail(p.str('answerDetailId'))
		if d is None:
			return {'status': 0}
		d['Correct'] = 1 if p.int('correct') == 1 else 0
	return {'status': 1}


def is_teacher(uid):
	u = user(uid)
	return u is not None and u.get('UserRole') in (2, 4)


@route('/topic/newexplain')
def topic_newexplain(req):
	p = req.params
	uid, tid = p.int('userId'), p.str('topicId')
	if not is_teacher(uid) or tid not in TOPICS:
		return {'status': 0}
	try:
		content = json.loads(p.str('content'))
	except ValueError:
		return {'status': -3}
	with state.lock:
		state.explains.setdefault(tid, []).append({'explainId': '%d' % state.next_id('explain'),
			'questionId': p.str('questionId'), 'teacherId': uid, 'content': content, 'createdAt': now_ms()})
	return {'status': 1}


@route('/topic/newreplay')
def topic_newreplay(req):
	p = req.params
	tea, stu, tid = p.int('teacherId'), p.int('studentId'), p.str('topicId')
	with state.lock:
		d = find_detail(p.str('answerDetailId'))
		if not is_teacher(tea) or d is None or d['StuUserId'] != stu:
			return {'status': 0}
		stamp = core.now()
		state.replies.append({'AnswerReplyId': '%d' % state.next_id('reply'), 'TopicId': tid,
			'AnswerId': p.str('answerId'), 'AnswerDetailId': d['AnswerDetailId'], 'Content': p.str('content'),
			'UpdatedAt': stamp, 'CreatedAt': stamp, 'TeaUserId': tea, 'StuUserId': stu})
		d['IsReply'] = True
	return {'status': 1}


@route('/topic/square')
def topic_square(req):
	p = req.params
	grade = p.str('grade')
	items = [topic_brief(t) for t in TOPICS.values() if t.get('square') and (not grade or t.get('grade') == grade)]
	return {'count': len(items), 'items': page_of(items, p)}


@route('/topic/me')
def topic_me(req):
	uid = req.params.int('userId')
	items = [topic_brief(t) for t in TOPICS.values() if t['ownerId'] == uid]
	return {'items': page_of(items, req.params)}


# question slips: status 1 waiting for a teacher, 2 taken by a teacher, 3 revoked by the student

def ms_of(value):
	"""A time sent as ms, as seconds, or as 'yyyy-MM-dd[ HH:mm:ss]'; None when it is none of these."""
	if not value:
		return None
	if value.isdigit():
		n = int(value)
		return n if n > 10 ** 11 else n * 1000
	for fmt in ('%Y-%m-%d %H:%M:%S', '%Y-%m-%d'):
		try:
			return int(time.mktime(time.strptime(value, fmt)) * 1000)
		except ValueError:
			pass
	return None


def slip_json(q):
	stu, tea = user(q['studentId']), user(q.get('teacherId', 0))
	return {'questionId': q['questionId'], 'status': q['status'], 'type': q['type'], 'buytype': q['buytype'],
		'price': q['price'], 'img': q['img'], 'createdAt': q['createdAt'], 'isAppeal': q.get('isAppeal', 0),
		'sname': stu['NickName'] if stu else '', 'tname': tea['NickName'] if tea else ''}


@route('/Question/Creat')
def question_create(req):
	p = req.params
	uid, kind, price, pay = p.int('userId'), p.int('type'), p.int('price'), p.int('paytype')
	if user(uid) is None or kind not in (1, 2) or not p.str('img'):
		return {'code': 0, 'msg': '问题信息不完整'}
	purse = 'presented' if pay == 2 else 'topup'
	with state.lock:
		w = core.wallet(uid)
		if w[purse] < price:
			return {'code': 0, 'msg': '钻石账户余额不足'}
		w[purse] -= price
		qid = state.next_id('slip', max(state.slips or [0]))
		state.slips[qid] = {'questionId': qid, 'studentId': uid, 'chatId': p.int('chatId'), 'type': kind,
			'buytype': pay, 'price': price, 'img': p.str('img'), 'status': 1, 'createdAt': now_ms()}
	return {'code': 1, 'msg': '提问成功', 'questionId': qid}


@route('/Question/list')
def question_list(req):
	p = req.params
	tea, stu, chat = p.int('teacherId'), p.int('studentId'), p.int('chatId')
	start, end = ms_of(p.str('start')), ms_of(p.str('end'))
	found = []
	for q in state.slips.values():
		if tea and not (q.get('teacherId') == tea or q['status'] == 1):
			continue
		if stu and q['studentId'] != stu:
			continue
		if chat and q['chatId'] != chat:
			continue
		if not (tea or stu or chat):
			continue
		if (start and q['createdAt'] < start) or (end and q['createdAt'] > end + 24 * 3600 * 1000 - 1):
			continue
		found.append(q)
	found.sort(key=lambda q: -q['createdAt'])
	return {'total': len(found), 'list': [slip_json(q) for q in page_of(found, p)]}


@route('/Question/QuestionOrder')
def question_order(req):
	p = req.params
	uid = p.int('userId')
	with state.lock:
		q = state.slips.get(p.int('questionId'))
		if q is None or not is_teacher(uid):
			return {'code': -1, 'msg': '无法接单'}
		if q['status'] != 1:
			return {'code': -1, 'msg': '该问题已被其他老师接单' if q['status'] == 2 else '该问题已撤销'}
		q['status'], q['teacherId'] = 2, uid
	return {'code': 1, 'msg': '接单成功'}


@route('/Question/Repeal')
def question_repeal(req):
	"""A student takes back a question no teacher took yet; the diamonds go back to the purse paid."""
	p = req.params
	uid = p.int('userId')
	with state.lock:
		q = state.slips.get(p.int('questionId'))
		if q is None or q['studentId'] != uid or q['status'] != 1:
			return {'code': 0, 'msg': '此问题已经有老师确认'}
		q['status'] = 3
		core.wallet(uid)['presented' if q['buytype'] == 2 else 'topup'] += q['price']
	return {'code': 1, 'msg': '撤销成功'}


@route('/Question/Appeal')
def question_appeal(req):
	p = req.params
	uid = p.int('userId')
	with state.lock:
		q = state.slips.get(p.int('questionId'))
		if q is None or q['studentId'] != uid:
			return {'code': 0, 'msg': '问题不存在'}
		if not p.str('imgs').strip('[]'):
			return {'code': 0, 'msg': '请上传截图凭证'}
		q['isAppeal'] = 1
		state.appeals.append({'questionId': q['questionId'], 'userId': uid, 'type': p.int('type'),
			'content': p.str('content'), 'imgs': p.str('imgs'), 'createdAt': now_ms()})
	return {'code': 1, 'msg': '提交成功'}


@route('/Preview/QChoose')
def preview_qchoose(req):
	"""The page that picks what a photo asks for; it tells the app through the AnsweringJs bridge."""
	p = req.params
	u = user(p.int('userid'))
	w = core.wallet(u['UserId']) if u else {'topup': 0, 'presented': 0}
	index = p.int('index', 1)
	rows = []
	for offer in LEARN.get('qchoose', []):
		price = offer['price']
		pay = 1 if w['topup'] >= price else 2
		flag = 1 if w['topup'] >= price or w['presented'] >= price else 0
		rows.append('<li class="%s" onclick="AnsweringJs.showInfoFromJs(%d,\'%d\',\'%d\',%d)">%s %d钻%s</li>'
			% ('on' if offer['type'] == index else '', offer['type'], price, pay, flag, offer['title'], price,
				'' if flag else ' (余额不足)'))
	html = ('<html><head><meta charset="utf-8"><style>li{padding:12px;border-bottom:1px solid #ddd}'
		'.on{background:#dff0ff}</style></head><body><ul>%s</ul>'
		'<p>充值钻: %d  赠钻: %d <a href="javascript:AnsweringJs.RechargeFromJs()">充值</a></p></body></html>'
		% (''.join(rows), w['topup'], w['presented']))
	return Response(html, 'text/html; charset=utf-8')
